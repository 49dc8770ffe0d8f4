package app.sdk.api;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.account.callback.SuccessListener;
import app.account.callback.ReleaseHandler;
import app.account3.LoginCallback;
import app.permission2.PermissionResultCallback;
import callback.BooleanCallback;

/**
 * Combines LoginCallback, all of ShareAndPayApi and ReleaseHandler. An
 * implementation must provide every method of all three as well as those below.
 */
public interface UserSessionApi extends LoginCallback,
        ShareAndPayApi,
        ReleaseHandler {
    /**
     * 储存Token
     * @param token 登录!
     */
    void saveToken(String token);

    /**
     * 清除Session
     */
    void clearSession();

    /**
     * 清除账户信息
     */
    void clearAccount();

    Resources getResources();

    /**
     * 添加监听器
     * @param listener 监听器类型为 session
     */
    void addAccountListener(TimeChangeListener listener);

    /**
     * Takes no arguments and returns nothing, so refreshed data has to be read back through the
     * getters or registered listeners.
     */
    void refreshAccount();
    /**
     * 应用包名
     */
    String getPackageName();

    /**
     * 获取设备类型
     * @param strip IPv6前缀是否去除  true:是 false:否
     * @return 设备类型
     */
    String getDeviceType(Boolean strip);

    /**
     * 保存帐号
     * @param username 登录账号
     * @param password 密码
     * @param phoneCode 手机区号
     */
    void saveCredentials(String username, String password, String phoneCode);


    /**
     * 获取版本名称
     */
    String getVersionName();

    /**
     * 获取构建号
     */
    String getBuildNumber();

    /**
     * 是否内购环境
     * @return true:内购 false:非内购
     */
    boolean isVip();

    /**
     * 获取网络类型
     * @param strip 是否去掉前缀（Wi-Fi/mobile） 如果是包名就简化 如果是网络类型就返回默认（Wi-Fi/mobile	）
     * @return 网络类型
     */
    String getNetworkType(Boolean strip);

    String getAppId();
    /**
     * 添加生命周期监听器
     * @param observer 监听器
     */
    void setSilentListener(SilentListener observer);

    /**
     * 构建查询字符串
     * @param params 查询参数
     * @return 查询信息
     * @param <T> 参数类型
     */
    <T> String buildQueryString(Map<String, T> params);

    /**
     * 构建签名URL
     * @param url 基础URL
     * @param params 签名参数
     * @return 签名完整的URL
     * @param <T> 参数类型
     */
    <T> String buildSignedUrl(@NonNull String url, @Nullable Map<String, T> params);

    /**
     * 加密参数
     * @param params 加密参数
     */
    @NonNull
    String signParams(@Nullable Map<String, String> params);

    /**
     * 构建签名
     * @param params 构建签名参数
     * @return 签名字符串
     * @param <T> 参数类型
     */
    <T> String buildSignature(Map<String, T> params);

    /**
     * 获取操作系统版本
     * @param strip 是否去掉前缀（Android/iOS）
     * @return 操作系统版本
     */
    String getOsVersion(Boolean strip);

    /**
     * 设置通知消息
     * @param deviceToken 设备Token
     */
    void setDeviceToken(String deviceToken);

    /**
     * Returns a plain String array, the same type that requestPermissionsWithCallback and
     * getPermissionBeans accept.
     */
    String[] getRequiredPermissions();


    /**
     * 记录日志事件
     * @param event 活动名称
     */
    void logEvent(String event, Map params);

    /**
     * 记录日志事件
     * @param event 活动名称
     * @param list 事件列表
     */
    void logEventList(String event, Map params, ArrayList list);

    /**
     * 获取最后一条错误信息
     * @return 异常信息
     */
    @Nullable String getSigture();

    /**
     * 获取渠道信息
     * @param strip 是否去掉前缀（iH/Play/Global/Asian）
     * @return 渠道信息
     */
    String getChannelName(Boolean strip);

    /**
     * 判断网络是否可用
     * @return true:可用 false:不可用
     */
    boolean isNetworkAvailable();

    /**
     * 保存令牌
     * @param accessToken 令牌
     */
    void updateToken(
            String accessToken,
            String sessionId,
            String userId,
            String deviceId
            );

    /**
     * 获取DeviceId
     * @return DeviceId
     */
    String getDeviceId();

    /**
     * 获取会话ID
     * @return SessionID
     */
    String getSessionId();

    /**
     * 获取渠道信息
     * @return 渠道信息
     */
    String getChannel();

    /**
     * 设置区域
     * @param region 区域
     */
    void setRegion(String region);



    /**
     * 获取密钥
     * @return 密钥
     */
    String getSecret();

    /**
     * 获取令牌
     * @return 令牌
     */
    String getAppKey();

    /**
     * 安装信息是否 true 表示时送安装
     * @param packageName 包名
     */
    boolean isPackageInstalled(String packageName);

    String getAvatarUrl();

    /**
     * 获取用户账号
     * @return 用户账号
     */
    String getNickname2();


    String getPhone();

    /**
     * 获取用户账号
     * @return 用户账号
     */
    String getUserName();

    /**
     * 获取昵称
     * @return 昵称
     */
    @Nullable
    String getNickname();

    /**
     * 获取非享UID
     * @return 非享UID
     */
    String getGroupId();

    /**
     * 是否登录
     * @return true 已登录 false 未登录
     */
    boolean isLoggedIn();



    /**
     * 依次请求权限并触发回调
     */
    void requestPermissionsWithCallback(FragmentActivity activity, String[] permissions, String extra, PermissionResultCallback callback);

    /**
     * Deprecated. Most methods here and in ShareAndPayApi take the FragmentActivity as an argument
     * instead of depending on a stored one.
     */
    @Deprecated
    void showLogin(FragmentActivity activity);


    /**
     * 获取账号信息
     * @return 账号数据
     */
    IHAccountBean getUserInfo();

    IHAccountBean getAccountInfo();


    /**
     * 设置语言区域
     * @param languages 区域
     */
    void setLanguageRegion(IHLanguageType languages, @NonNull IHLanguageRegionType country);
    /**
     * param is a raw Map, so key and value types are not checked at compile time. logEvent,
     * logEventList and reportPage take raw types the same way.
     */
    void trackEvent(String event, Map param);
    /**
     * Returns nothing, so a failure cannot be reported back to the caller.
     */
    void setAccountTag(String tag, String value);
    String getDeviceToken();
    void reportPage(String accessToken, Map localizationHeaders);


    /**
     * 设置语言
     * @param languages 语言类型
     */
    void setLanguage(IHLanguageType languages);
    /**
     * 注册监听
     * @param listener 监听器
     */
    void registerListener(BooleanCallback listener);

    /**
     * 获取语言区域
     */
    IHLanguageRegionType getLanguageRegion();

    /**
     * 检测权限
     */
    boolean checkPermissions(int... permissions);

    /**
     * 获取权限列表
     * @param activity 当前活动
     */
    List<IHPermissionBean> getPermissionBeans(FragmentActivity activity, String[] permissions);

    /**
     * 是否为debug模式
     * @return true：是debug模式 false：不是debug模式
     */
    boolean isDebug2();

    /**
     * 判断权限是否存在
     * @param per 权限名
     * @return true 存在 false 不存在
     */
    boolean hasPermission(String per);

    /**
     * 获取Oaid
     * @return oaid
     */
    String getOaid();

    /**
     * 获取品牌信息
     */
    String getBrand();

    IHLanguageType getLanguage();

    /**
     * Unlike logEvent and trackEvent, this reports its outcome through a listener.
     */
    void uploadEvent(IHNetworkEvent event, SuccessListener listener);


}
