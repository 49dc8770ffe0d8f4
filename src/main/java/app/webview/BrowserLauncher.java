/*
 * Opens a URL through UrlOpener after building a NavigationTarget from the page id and extras,
 * plus a JsBridgeResponse that reports outcomes to a CompletionListener. All three entry points
 * share one flow. A null or empty URL, or any exception from UrlOpener, is answered with
 * respond(1, 1, message) and yields false; otherwise UrlOpener's result is returned. The static
 * open takes its listener as an argument, while the instance methods use the field set by
 * setCallback.
 */
package app.webview;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.CompletionListener;
import app.callback2.JsBridgeResponse;

import com.zenritec.sdk.lib.utils.LogUtils;

import common.status.NavigationTarget;

import opener.UrlOpener;

/**
 * URL浏览器启动器
 * 负责处理URL跳转逻辑
 */
public class BrowserLauncher {

    /**
     * 静态方法：打开浏览器
     * 
     * @param activity 当前 Activity
     * @param url 目标 URL
     * @param pageId 页面类型 ID
     * @param ext5 扩展参数
     * @param ext6 扩展参数
     * @param callback 完成回调
     * @return 是否处理成功
     */
    public static boolean open(@NonNull Activity activity, @Nullable String url, int pageId
            , @Nullable String ext5, @Nullable String ext6, @Nullable CompletionListener callback) {
        NavigationTarget navigationTarget = new NavigationTarget(pageId, ext6);
        // Created before the empty check, so even a rejected URL is reported back through the
        // callback.
        JsBridgeResponse webJsCallback = new JsBridgeResponse(url, ext5, callback);
        
        // TextUtils.isEmpty treats both null and an empty string as empty, so neither reaches
        // UrlOpener.
        if (TextUtils.isEmpty(url)) {
            webJsCallback.respond(1, 1, "url is empty");
            return false;
        }

        try {
            return UrlOpener.INSTANCE.open(activity, url, navigationTarget, webJsCallback);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            webJsCallback.respond(1, 1, e.getMessage());
            return false;
        }
    }
    
    public final Activity activity;

    /**
     * Read each time an instance method runs, so setCallback must come before openUrl or
     * openUrlWithParams to take effect; it defaults to null.
     */
    public CompletionListener callback = null;

    public BrowserLauncher(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Deprecated
    public boolean openUrl(@Nullable String url, int pageId
            , @Nullable String ext5, @Nullable String ext6) {
        NavigationTarget navigationTarget = new NavigationTarget(
                pageId, ext6);
        JsBridgeResponse webJsCallback = new JsBridgeResponse(url, ext5, callback);
        if (TextUtils.isEmpty(url)) {
            webJsCallback.respond(1, 1, "url is empty");
            return false;
        }

        try {
            return UrlOpener.INSTANCE.open(activity, url, navigationTarget, webJsCallback);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            webJsCallback.respond(1, 1, e.getMessage());
            return false;
        }
    }

    /**
     * 处理带额外参数的URL跳转
     *
     * @param url URL地址
     * @param pageId 页面类型 ID
     * @param ext5 扩展参数
     * @param ext6 扩展参数
     * @param ext2 扩展参数
     */
    @Deprecated
    public boolean openUrlWithParams(@Nullable String url, int pageId
            , @Nullable String ext5, @Nullable String ext6, @Nullable String ext2) {
        // Uses the four-argument NavigationTarget with null in the third position and ext2 in the
        // fourth, whereas openUrl uses the two-argument form.
        NavigationTarget navigationTarget = new NavigationTarget(
                pageId, ext6, null, ext2);

        JsBridgeResponse webJsCallback = new JsBridgeResponse(url, ext5, callback);

        if (TextUtils.isEmpty(url)) {
            webJsCallback.respond(1, 1, "url is empty");
            return false;
        }

        try {
            return UrlOpener.INSTANCE.open(activity, url, navigationTarget, webJsCallback);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            webJsCallback.respond(1, 1, e.getMessage());
            return false;
        }
    }

    /**
     * 设置浏览器跳转回调监听器
     *
     * @param completionListener 完成监听器
     */
    public void setCallback(@Nullable CompletionListener completionListener) {
        this.callback = completionListener;
    }
}
