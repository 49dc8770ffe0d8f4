package app.router.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.callback2.CompletionListener;
import app.callback2.TaskCallback;
import app.router.params.RouteParams;
import app.webview.WebViewListener;
import plugin.loader.PluginLoader;
import base.SyncListenerBase;
import result.ResultCallback;
import webservice.WebServiceBase;

import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * WebView 服务
 */
public interface WebViewService extends WebServiceBase, SyncListenerBase {
    /**
     * 打开网页
     *
     * @param activity 上下文
     * @param key      链接
     * @param title    回调
     */
    void showWebPage(@Nullable Activity activity, @Nullable String key, @Nullable CompletionListener title);

    /**
     * 获取网页配置
     *
     * @return 配置
     */
    @Nullable
    TaskCallback getWebConfig();

    /**
     * 生成链接
     *
     * @param context 参数
     * @param params  参数
     * @param key     参数
     * @return url
     */
    @Nullable
    String buildUrl(@Nullable String context, int params, @Nullable String key);

    /**
     * 注册 JavaScript 处理类
     *
     * @param jsInsertedScript 处理类
     */
    void registerJsHandlers(@NotNull PluginLoader... jsInsertedScript);

    /**
     * 重新加载
     */
    void reload();

    /**
     * This takes an IHWebViewClient.UrlOverrideListener even though the parameter is named
     * activity, and the listener is marked never null. It is the only method in this interface
     * without a doc comment.
     */
    void setWebViewCallback(@NotNull IHWebViewClient.UrlOverrideListener activity);

    /**
     * 下载并打开文件
     *
     * @param mContext     mContext
     * @param url          url
     * @param fileManager  fileManager
     * @param listener     listener
     * @param webView      回调
     */
    void downloadAndOpen(@Nullable Context mContext, @Nullable String url, @Nullable String fileManager, int listener, @Nullable WebViewListener webView);

    /**
     * 打开URL
     *
     * @param url url
     */
    void loadUrl(@Nullable String url);

    /**
     * 设置网页配置
     *
     * @param params 配置
     */
    void setWebConfig(@NotNull final TaskCallback params);

    /**
     * 根据链接保存图片
     *
     * @param activity 链接
     * @param url      回调
     */
    void saveImageFromUrl(@NotNull String activity, @NotNull ResultCallback url);

    /**
     * 获取文件
     *
     * @param context 链接
     * @param data    回调
     */
    void fetchFile(@NotNull String context, @NotNull ResultCallback data);

    /**
     * 创建 WebView
     *
     * @param activity 容器
     * @param i        参数
     * @param ui       参数
     * @param options  参数
     * @param extra    参数
     * @return WebView
     */
    @Nullable
    IHWebView createWebView(@NotNull FragmentActivity activity, int i, int ui, int options, int extra);

    /**
     * 隐藏 WebView
     */
    void hideWebView();

    /**
     * 预加载链接
     *
     * @param activity       链接列表
     * @param resultCallback 回调
     */
    void preloadUrls(@NotNull List<String> activity, @NotNull ResultCallback resultCallback);

    /**
     * 保存图片
     *
     * @param activity 需要存储的图片
     */
    void saveImage(@NotNull Bitmap activity, @NotNull ResultCallback resultCallback);

    /**
     * 打开页面
     *
     * @param mContext   mContext
     * @param url        url
     * @param title      回调
     */
    void openPage(@Nullable Context mContext, @Nullable String url, @Nullable WebViewListener title);

    /**
     * 打开链接
     *
     * @param mContext   mContext
     * @param urlString  urlString
     * @param title      标题
     * @param cancel     回调
     */
    void openLink(@Nullable Context mContext, @Nullable String urlString, @Nullable String title, @Nullable WebViewListener cancel);

    /**
     * 打开链接，不带回调
     *
     * @param mContext   mContext
     * @param urlString  urlString
     * @param title      标题
     */
    void openWebView(@Nullable Context mContext, @Nullable String urlString, @Nullable String title);

    /**
     * 批量保存图片
     *
     * @param context    图片列表
     */
    void saveImages(@NotNull List<Bitmap> context, @NotNull ResultCallback cancel);

    /**
     * 添加 JavaScript 接口类
     *
     * @param title 接口类
     */
    @NotNull
    WebViewService withJsInterfaces(@NotNull Class<?>... title);

    /**
     * 关联 WebView
     *
     * @param context WebView
     */
    void attachWebView(@Nullable IHWebView context);

    /**
     * 按参数打开网页
     *
     * @param activity 容器
     * @param url      url地址
     * @param params   参数
     * @param title    回调
     */
    void openWithParams(@Nullable Context activity, @Nullable String url, @NotNull RouteParams params, @Nullable WebViewListener title);

    /**
     * 绑定 WebView
     *
     * @param mContext mContext
     * @param idx      WebView
     */
    void bindWebView(@Nullable Activity mContext, @NotNull WebView idx);
}
