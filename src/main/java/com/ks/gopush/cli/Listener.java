/*
 * Callbacks the push client uses to report the sign-in token on open, online and offline messages,
 * closing, general errors and sign-in failure.
 */
package com.ks.gopush.cli;

import java.util.ArrayList;

public interface Listener {
    /**
     * 初始化完成
     *
     * @param TOKEN
     */
    void onOpen(String TOKEN);

    /**
     * 在线消息
     *
     * @param PUSHMESSAGE
     */
    void onOnlineMessage(PUSHMESSAGE PUSHMESSAGE);

    /**
     * 离线消息
     *
     * @param PUSHMESSAGE
     */
    void onOfflineMessage(ArrayList<PUSHMESSAGE> PUSHMESSAGE);

    /**
     * 关闭连接
     */
    void onClose();

    /**
     * 错误
     *
     * @param e  异常
     * @param ts 异常信息
     */
    void onError(Throwable e, String ts);

    /**
     * 登录错误
     */
    void onLoginError();

}
