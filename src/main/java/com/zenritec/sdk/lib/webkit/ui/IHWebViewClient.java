/*
 * A WebViewClient that reports page starts, finishes and main-frame failures to an optional
 * PageStatusListener, logs how long each page took, and decides which navigations stay inside the
 * WebView. Render-process crashes are delegated to an optional listener. The status and crash
 * listeners belong to each instance, while the URL override listener is static and shared by all
 * instances.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.router.action.EngineFacade;

import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ToastUtils;

import java.util.HashMap;

import statistics.StatisticsManager;

public class IHWebViewClient extends WebViewClient {

    public interface RenderProcessGoneListener {
        boolean onRenderProcessGone2(WebView view, RenderProcessGoneDetail detail);
    }

    public interface PageStatusListener {
        void onPageStarted2(String url);

        void onPageFinished2(String url);

        void onPageError(String url, int errorCode, String msg);

    }

    public RenderProcessGoneListener renderProcessGoneListener;
    public PageStatusListener statusListener;

    public void setRenderProcessGoneListener(@NonNull RenderProcessGoneListener renderProcessGoneListener) {
        this.renderProcessGoneListener = renderProcessGoneListener;
    }

    public void setStatusListener(@NonNull PageStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Set when a page starts and reset to 0 when it finishes; a start at 1000 ms and finish at
     * 1350 ms logs 350, while a finish with no prior start logs the full current epoch time.
     */
    public long pageStartTime;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStartTime = System.currentTimeMillis();
        if (null != statusListener) {
            statusListener.onPageStarted2(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (null != statusListener) {
            statusListener.onPageFinished2(url);
        }
        LogUtils.debug("IHWebViewClient", "onPageFinished:" + url + ", time:" + (System.currentTimeMillis() - pageStartTime));
        pageStartTime = 0;
    }

    /**
     * 链接拦截监听
     */
    public interface UrlOverrideListener {
        boolean shouldOverrideUrl(WebView view, String url);
    }

    public static UrlOverrideListener urlOverrideListener;

    /**
     * Returning true keeps the WebView from loading the URL; an empty or null URL is always
     * blocked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Checked before the scheme test, so on channel "2" any URL lacking "sampleco", even a
        // non-HTTP one, is blocked without opening an app, as is the exact home URL in any letter
        // case.
        if ("2".equalsIgnoreCase(EngineFacade.Companion.getChannel()) && (url.equalsIgnoreCase("https://www.sampleco.example/") || !url.contains("sampleco"))) {
            return true;
        } else {
            // 不支持的协议交给系统来处理
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent);
                } else {
                    ToastUtils.show("无法找到相应的应用程序");
                }
                return true;
            } else {
                // HTTP(S) navigations are logged and tracked with the current and target URLs,
                // then the static listener, if set, decides; without one the method returns false
                // and the WebView loads the URL.
                LogUtils.debug(EngineFacade.getSharedEngine().getLogTag(), "url:" + view.getUrl() + "; redirecturl:" + url);
                HashMap<String, String> params = new HashMap<>();
                params.put("url", view.getUrl());
                params.put("redirecturl", url);
                StatisticsManager.getSharedInstance().trackEventWithParams("1002805", params);

                if (urlOverrideListener != null) {
                    return urlOverrideListener.shouldOverrideUrl(view, url);
                }
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The framework's default implementation forwards main-frame errors to the legacy overload
        // below, which is what notifies the listener; dropping this call would stop those reports
        // on newer devices.
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.debug("IHWebViewClient", "onReceivedError：" + request.getUrl().toString() + error.getErrorCode() + error.getDescription().toString());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.debug("IHWebViewClient", "onReceivedError-isForMainFrame:" + errorCode + description + failingUrl);
        if (null != statusListener) {
            statusListener.onPageError(failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only main-frame HTTP errors reach the listener, with the HTTP status as errorCode, so
        // listeners see WebView error constants, HTTP statuses and SSL error values in the same
        // parameter.
        if (null != statusListener && request.isForMainFrame()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtils.debug("IHWebViewClient", "onReceivedHttpError：" + request.getUrl().toString() + "," + errorResponse.getStatusCode());
                statusListener.onPageError(request.getUrl().toString(), errorResponse.getStatusCode(), "onReceivedHttpError");
            } else {
                statusListener.onPageError(request.getUrl().toString(), 1000, "onReceivedHttpError");
            }

        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the request, so the page does not load past a
        // certificate error; the listener then gets the primary SSL error as the code and the
        // certificate text as the message.
        super.onReceivedSslError(view, handler, error);
        LogUtils.debug("IHWebViewClient", "onReceivedSslError error:" + error.toString());
        if (null != statusListener) {
            statusListener.onPageError(error.getUrl(), error.getPrimaryError(), error.getCertificate().toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        LogUtils.debug("IHWebViewClient", "onRenderProcessGone1:" + view + ",detail:" + detail.toString());
        if (null != renderProcessGoneListener) {
            return renderProcessGoneListener.onRenderProcessGone2(view, detail);
        } else {
            LogUtils.debug("IHWebViewClient", "onRenderProcessGone2:" + view + ",detail:" + detail.toString());
            return true;
        }
    }
}
