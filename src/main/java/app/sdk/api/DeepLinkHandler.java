package app.sdk.api;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DeepLinkHandler {
    /**
     * 判断是否支持 Deep Link 功能
     * @return true 表示支持，false 表示不支持
     */
    boolean isSupported();

    /**
     * 解析并处理给定的 Uri
     */
    boolean handleUri(@NonNull Activity context, @Nullable Uri uri, @Nullable String caller);

    /**
     * 使用字符串链接进行页面跳转
     * @param context 上下文
     * @param url 来源路径
     * @param caller 调用来源
     * @return true 表示成功跳转或处理，false 表示失败
     */
    boolean handleUrlWithTitle(@NonNull Activity context, @Nullable String url, @Nullable String caller);

    /**
     * 使用仅包含 URI 的字符串链接进行页面跳转
     * @param context 上下文
     * @param url 来源路径
     * @return true 表示成功跳转或处理，false 表示失败
     */
    boolean handleScheme(@NonNull Activity context, @Nullable String url);

    /**
     * 使用只有 Uri（无额外参数）跳转页面
     * @param context 上下文
     * @param uri Uri
     * @return true 表示成功，false 表示失败
     */
    boolean handleUriOnly(@NonNull Activity context, @Nullable Uri uri);

    /**
     * 判断是否安装对应的 DeepLink 目标
     * @return true 表示已安装，false 表示未安装或不支持
     */
    boolean isInstalled();

    /**
     * 重置 Deep Link 相关状态（若有）
     */
    void reset();
}
