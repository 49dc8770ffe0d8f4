/*
 * Deep-link handling singleton. handleScheme and handleUriOnly pass a null scene to
 * handleUrlWithTitle and handleUri. Every string path parses into a Uri and ends in handleUri,
 * which hands the text to BrowserLauncher.open. isSupported, reset and isInstalled do not touch
 * links; they drive PayDispatcher's paused state against the application held by AccountHelper.
 */
package app.account;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.api.DeepLinkHandler;
import app.webview.BrowserLauncher;

import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;

import app.pay.PayDispatcher;

/**
 * scheme 跳转
 */
@Deprecated
public class SchemeHandler implements DeepLinkHandler {

  public static SchemeHandler getInstance() {
    return SchemeHandler.InstanceHolder.INSTANCE;
  }

  public static class InstanceHolder {
    public static SchemeHandler INSTANCE = new SchemeHandler();
  }

  @Override
  public boolean isSupported() {
    // The paused flag is set before pause is called, so the dispatcher is already marked paused
    // while pause runs; the result of pause is returned unchanged.
    PayDispatcher.getInstance().setPaused(true);
    return PayDispatcher.getInstance().pause(AccountHelper.getInstance().application);
  }

  /**
   * 处理Uri
   *
   * @param activity /
   * @param uri      /
   * @param seed     场景
   * @return true:处理成功，false:处理失败
   */
  @Override
  public boolean handleUri(@NonNull Activity activity, @Nullable Uri uri, @Nullable String seed) {
    // Both a null Uri and one whose text is empty are rejected here with a log line, so
    // BrowserLauncher.open never receives an empty string.
    if (uri == null || TextUtils.isEmpty(uri.toString())) {
      LogUtils.i("scheme is empty");
      return false;
    }
    // 调用业务方法去跳转
    return BrowserLauncher.open(activity, uri.toString(), 0, null, seed, null);
  }

  /**
   * 处理 scheme 字符串跳转
   *
   * @param activity /
   * @param scheme   /
   * @param seed     场景
   * @return true:处理成功，false:处理失败
   */
  @Override
  public boolean handleUrlWithTitle(@NonNull Activity activity, @Nullable String scheme, @Nullable String seed) {
    if (TextUtils.isEmpty(scheme)) {
      LogUtils.i("scheme is empty");
      return false;
    }
    // Uri.parse only wraps the string without checking it, so any non-empty text reaches handleUri
    // and BrowserLauncher decides whether it can be opened.
    Uri uri = Uri.parse(scheme);
    return handleUri(activity, uri, seed);
  }

  /**
   * 处理 scheme 字符串跳转，不带场景
   *
   * @param activity /
   * @param scheme   /
   * @return true:处理成功，false:处理失败
   */
  @Override
  public boolean handleScheme(@NonNull Activity activity, @Nullable String scheme) {
    return handleUrlWithTitle(activity, scheme, null);
  }

  /**
   * 处理Uri，不带场景
   *
   * @param uri /
   * @return true:处理成功，false:处理失败
   */
  @Override
  public boolean handleUriOnly(@NonNull Activity activity, @Nullable Uri uri) {
    return handleUri(activity, uri, null);
  }

  @Override
  public void reset() {
    PayDispatcher.getInstance().release(AccountHelper.getInstance().application);
  }

  @Override
  public boolean isInstalled() {
    // The flag is cleared before resume runs, mirroring the order in isSupported.
    PayDispatcher.getInstance().setPaused(false);
    boolean isInstall = PayDispatcher.getInstance().resume();
    // 当前页面为网页时通知页面已恢复
    Activity activity = PayDispatcher.getInstance().getCurrentActivity();
    // The page is notified only when resume returned true and the activity in front is a web view
    // page; otherwise the result is simply returned.
    if (isInstall && activity instanceof IHBaseWebViewActivity) {
      ((IHBaseWebViewActivity) activity).postResumeMessageToJs();
    }
    return isInstall;
  }
}
