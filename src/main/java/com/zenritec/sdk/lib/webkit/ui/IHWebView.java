/*
 * A WebView subclass that sets itself up in its constructor: it applies fixed settings, creates
 * and attaches a page client and an optional chrome client through overridable factory methods,
 * then exposes a JavaScript bridge. Callers attach listeners afterward through the setters, which
 * forward them to whichever client was created. Every URL passed to loadUrl(String) first goes
 * through one process-wide interceptor, if one has been registered.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import statistics.StatisticsManager;

public class IHWebView extends WebView {

    private final static String TAG = "IHWebView";

    /**
     * Static, so one interceptor applies to every instance; registering another replaces it.
     */
    private static UrlInterceptor urlInterceptor;
    private IHWebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public IHWebView(Context context) {
        this(context, null);
    }

    public IHWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * The context must be an Activity, because the bridge install casts it; any other Context
     * throws ClassCastException. The set-up hooks are called from this constructor, so a subclass
     * override runs before that subclass's own fields are initialized.
     */
    public IHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onConfigWebSettings(getSettings());
        webViewClient = onCreateWebViewClient();
        setWebViewClient(webViewClient);
        // A subclass may return null here to keep the WebView's default chrome client.
        webChromeClient = onCreateWebChromeClient();
        if (webChromeClient != null) {
            setWebChromeClient(webChromeClient);
        }
        // 安装JSBridge
        IHWebViewJSBridge.install((Activity) getContext(), this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onConfigWebSettings(WebSettings webSettings) {
        WebSettings webSettings2 = webSettings;
        webSettings2.setLoadsImagesAutomatically(true);
        webSettings2.setSaveFormData(false);
        // 开启JavaScript支持
        webSettings2.setJavaScriptEnabled(true);
        //设置webview 最小字体
        webSettings2.setMinimumFontSize(8);
        //设置最小逻辑字体
        webSettings2.setMinimumLogicalFontSize(8);
        // 设置 WebView 的默认字体大小
        webSettings2.setDefaultFontSize(16);
        // 设置固定Font字体的默认字号
        webSettings2.setDefaultFixedFontSize(13);
        // 设置 WebView 的缩放级别，单位为百分比，默认值为 100。
        webSettings2.setTextZoom(100);
        // 设置是否支持 Viewport
        webSettings2.setUseWideViewPort(true);
        // 设置是否使用 WebView 的概览模式
        webSettings2.setLoadWithOverviewMode(true);
        //内外容适应
        webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否可访问本地文件
        webSettings2.setAllowFileAccess(true);
        // 设置为false为可自动播放多媒体
        webSettings2.setMediaPlaybackRequiresUserGesture(false);
        // 设置默认的UA
        webSettings2.setUserAgentString(DeviceUtils2.getUserAgent());
        // 是否可用Database storage API
        webSettings2.setDatabaseEnabled(true);
        // 设置定位的数据库路径
        webSettings2.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 启用地理定位
        webSettings2.setGeolocationEnabled(true);
        //开启 DOM storage API 功能
        webSettings2.setDomStorageEnabled(true);
        //滚动条显示在内容区域内
        setScrollBarStyle(0);
        //禁止越界滚动
        try {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
    }

    public WebChromeClient onCreateWebChromeClient() {
        return new IHWebChromeClient(getContext(), this);
    }

    @NonNull
    public IHWebViewClient onCreateWebViewClient() {
        return new IHWebViewClient();
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Any Throwable from the framework call is swallowed and reported as a statistics event
        // carrying its message; a failure while reporting is ignored too, so this method never
        // throws.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable e) {
            // 捕获setOverScrollMode的异常，并上报
            try {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("throwable", e.getMessage());
                StatisticsManager.getSharedInstance().trackEventWithParams("ih_sdk_webkit_webview", eventParams);
            } catch (Throwable throwable) {
            }
        }
    }


    public void setWebViewStatusCallback(IHWebViewClient.PageStatusListener pageStatusListener) {
        // webViewClient comes from the @NonNull factory, so this check only fails if that factory
        // returns null; otherwise the listener replaces any earlier one.
        if (webViewClient instanceof IHWebViewClient) {
            IHWebViewClient ihWebViewClient = (IHWebViewClient) webViewClient;
            ihWebViewClient.setStatusListener(pageStatusListener);
        }
    }

    public void setWebViewCallback(@NonNull WebViewCallback listener) {
        // Only an IHWebChromeClient can take the callback; if a subclass supplies another chrome
        // client or null, the listener is dropped without notice.
        if (webChromeClient instanceof IHWebChromeClient) {
            IHWebChromeClient ihWebChromeClient = (IHWebChromeClient) webChromeClient;
            ihWebChromeClient.setCallback(listener);
        }
    }

    public void setWebViewRenderProcessGoneListener(@NonNull IHWebViewClient.RenderProcessGoneListener listener) {
        // Relies on onCreateWebViewClient having returned a client, since there is no null check.
        webViewClient.setRenderProcessGoneListener(listener);
    }

    public interface WebViewCallback {

        public void onUrlChanged(String url);

        public void onLoadError(String url, int errorCode);

        public void onProgress(int progress);
    }

    /**
     * Must return a non-null URL, because the result is loaded directly; it may itself receive
     * null.
     */
    public interface UrlInterceptor {
        @NonNull
        String interceptUrl(@Nullable String url);
    }


    public static void addUrlInterceptor(@NonNull UrlInterceptor interceptor) {
        urlInterceptor = interceptor;
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // 拦截相应的URL
        super.loadUrl(urlInterceptor != null ? urlInterceptor.interceptUrl(url) : url);
    }

}
