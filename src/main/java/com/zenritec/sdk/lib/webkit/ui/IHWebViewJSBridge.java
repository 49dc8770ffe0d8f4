/*
 * Exposes a bridge object to page JavaScript under the name "zenritec", letting scripts read the
 * screen orientation and ask for a URL to be opened. The BrowserLauncher reports back through
 * postMessage, which queues non-empty messages onto the WebView's thread.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.webview.BrowserLauncher;

public class IHWebViewJSBridge {

    public final WebView webView;
    public final BrowserLauncher urlOpener;

    public static final String JS_INTERFACE_NAME = "zenritec";

    public IHWebViewJSBridge(@NonNull Activity context, @NonNull WebView webView) {
        this.webView = webView;
        // 添加外链打开器
        this.urlOpener = new BrowserLauncher(context);
        // 设置回调消息给JS
        this.urlOpener.setCallback(this::postMessage);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void install(@NonNull Activity context, @NonNull WebView webView) {
        // 构造JSBridge
        IHWebViewJSBridge bridge = new IHWebViewJSBridge(context, webView);
        // 设置JSInterface
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
    }

    public final void postMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            webView.post(new PostMessageRunnable(this, message));
        }

    }

    @Keep
    @JavascriptInterface
    public int getOrientation() {
        // Returns 90 for landscape and 0 for any other orientation.
        return webView.getContext().getApplicationContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
    }

    @Keep
    @JavascriptInterface
    public void openURL(@Nullable String url, int modal, @Nullable String charCode) {
        // The view's tag, if any, is sent as the source id; a missing tag or a failing toString
        // leaves it null.
        String sourceId = null;
        try {
            Object tag = webView.getTag();
            sourceId = null != tag ? tag.toString() : null;
        } catch (Throwable t) {
        }
        // 调用链接打开
        urlOpener.openUrlWithParams(url, modal, charCode, null, sourceId);
    }

}
