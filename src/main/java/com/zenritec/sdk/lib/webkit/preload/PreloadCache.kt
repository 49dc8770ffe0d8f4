package com.zenritec.sdk.lib.webkit.preload

import android.annotation.SuppressLint
import android.webkit.WebView
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * Loads pages ahead of time in off-screen web views, so that their resources are in the WebView
 * cache when a web page opens them. Main thread only.
 */
object PreloadCache {

    private val views = LinkedHashMap<String, WebView>()

    @SuppressLint("SetJavaScriptEnabled")
    fun preload(url: String?) {
        if (url.isNullOrEmpty() || views.containsKey(url)) {
            return
        }
        val context = AppUtils.getContext() ?: return
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(url)
        views[url] = webView
    }

    fun clear() {
        for (webView in views.values) {
            webView.stopLoading()
            webView.destroy()
        }
        views.clear()
    }
}
