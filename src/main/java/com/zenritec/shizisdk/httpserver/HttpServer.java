/*
 * Static front for one embedded HTTP server. start creates the server and a dedicated handler
 * thread, posts the actual socket start to that thread, and returns the device's LAN URL right
 * away without waiting for it. stop tears both down and clears the fields. start and stop are
 * synchronized on the class, and the posted task takes the same lock.
 */
package com.zenritec.shizisdk.httpserver;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;

public class HttpServer {
    private static final String TAG = "HttpServer";
    private static HttpServerImpl httpServerInstance = null;
    private static HandlerThread httpThreadInstance = null;

    public static void SetContext(Activity context) {
        HttpServerImpl.context = context;
    }

    public static void destroy() {
        stop();
    }

    public static boolean isListening() {
        return httpServerInstance != null && httpServerInstance.isAlive();
    }

    public static synchronized String start() {
        if (httpServerInstance == null || httpThreadInstance == null) {
            httpServerInstance = new HttpServerImpl();
            httpThreadInstance = new HandlerThread("HttpServerThread");
            httpThreadInstance.start();
            Handler handler = new Handler(httpThreadInstance.getLooper());
            final HttpServerImpl server = httpServerInstance;
            handler.post(() -> {
                synchronized (HttpServer.class) {
                    // If a stop, or a stop followed by a new start, runs before this task, the
                    // field is cleared or replaced, so the stale task exits instead of binding the
                    // port.
                    if (httpServerInstance != server) {
                        return;
                    }
                    try {
                        server.start(5000, false);
                    } catch (IOException e) {
                        Log.e(TAG, "start error:" + e);
                        stop();
                    }
                }
            });
        }
        // Returned even if the posted start later fails; it is null when no site-local address
        // exists.
        String result = HttpServerImpl.getIpAddress();
        Log.d(TAG, "url:" + result);
        return result;
    }


    public static synchronized void stop() {
        if (httpServerInstance != null) {
            httpServerInstance.stop();
            httpServerInstance = null;
        }
        if (httpThreadInstance != null) {
            httpThreadInstance.quitSafely();
            httpThreadInstance = null;
        }
    }
}
