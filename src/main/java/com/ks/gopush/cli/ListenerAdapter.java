/*
 * Gives empty bodies for every callback except onLoginError, which stays abstract, so a subclass
 * must implement that one and may override the rest.
 */
package com.ks.gopush.cli;

import java.util.ArrayList;

public abstract class ListenerAdapter implements Listener {
    @Override
    public void onOpen(String TOKEN) {
    }

    @Override
    public void onOnlineMessage(PUSHMESSAGE PUSHMESSAGE) {

    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError(Throwable e, String eString) {
    }

    @Override
    public void onOfflineMessage(ArrayList<PUSHMESSAGE> PUSHMESSAGE) {

    }
}
