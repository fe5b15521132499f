// Starts the stand-ins for the app's backends: the HTTP JSON API (with the Qiniu upload host)
// on 8080 and the GoPush IM/push server on 8390, 8391, 9393 and its comet node.
package com.obvetor.kingmed_doc.stub;

import java.io.IOException;

public class Main {
    private static ApiServer api;
    private static ImServer im;

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (api != null) return;
        try {
            api = new ApiServer();
            api.start();
            im = new ImServer();
            im.start();
        } catch (IOException e) {
            stop();
            throw new RuntimeException("stub servers could not start", e);
        }
    }

    public static synchronized void stop() {
        if (api != null) api.stop();
        if (im != null) im.stop();
        api = null;
        im = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API on http://127.0.0.1:" + ApiServer.PORT + ApiServer.PREFIX
                + ", IM on " + ImServer.SIGNIN_PORT + "/" + ImServer.PUSH_PORT + "/" + ImServer.HISTORY_PORT
                + ", comet on " + ImServer.COMET_PORT);
        Thread.currentThread().join();
    }
}
