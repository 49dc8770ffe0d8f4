package com.zenritec.sdk.lib.webkit.ui;

/**
 * Hands one bridge answer (a "javascript:fn({...})" script) to the bridge's web view; posted to the
 * view so it runs on the UI thread.
 */
public class PostMessageRunnable implements Runnable {

    private final IHWebViewJSBridge bridge;
    private final String message;

    public PostMessageRunnable(IHWebViewJSBridge bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl(message);
    }
}
