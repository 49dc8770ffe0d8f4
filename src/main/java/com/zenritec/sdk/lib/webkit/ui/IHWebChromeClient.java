/*
 * Forwards WebView progress to an optional callback and titles to the hosting activity. A URL
 * change is reported only when the view's URL differs from the last one seen. While no callback is
 * set, progress and URL changes are dropped and lastUrl is not updated.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;

/**
 * Chrome client of IHWebView: passes load progress and URL changes to the view's WebViewCallback,
 * and the page title to the web page activity that hosts the view.
 */
public class IHWebChromeClient extends WebChromeClient {

    private final Context context;
    private final IHWebView webView;
    @Nullable
    private IHWebView.WebViewCallback callback;
    @Nullable
    private String lastUrl;

    public IHWebChromeClient(Context context, IHWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setCallback(@Nullable IHWebView.WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback == null) {
            return;
        }
        String url = view.getUrl();
        // URL changes are found by comparing with lastUrl on each progress tick, so onUrlChanged
        // fires once per new URL, before that tick's onProgress; a null URL is skipped and leaves
        // lastUrl as it was.
        if (url != null && !url.equals(lastUrl)) {
            lastUrl = url;
            callback.onUrlChanged(url);
        }
        callback.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Only titles from the view this client was built for reach the activity, and only when
        // the given context is an IHBaseWebViewActivity; other titles go nowhere.
        if (view == webView && context instanceof IHBaseWebViewActivity) {
            ((IHBaseWebViewActivity) context).onReceivedTitle(title);
        }
    }
}
