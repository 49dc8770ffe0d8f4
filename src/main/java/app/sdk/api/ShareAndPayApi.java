package app.sdk.api;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.IHPayType;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;
import com.zenritec.sdk.lib.thirdapi.model.SdkResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.account.callback.ActivityResultReceiver;
import app.account.callback.SuccessListener;
import app.qrlogin.OttLoginCallback;
import paycallback.PayQrcodeCallback;
import verifycode.EmailCodeType;
import verifycode.SmsCodeType;
import paycallback.PayCallback;
import paycallback.PayListener;
import paycallback.QueryPurchasedCallback;
import paycallback.SkuCallback;
import paycallback.PayEventCallback;
import paycallback.QrPayCallback;
import qrcode.QrCodeCallback;
import audio.AudioCallback;

/**
 * Extends ActivityResultReceiver, so implementations also receive activity results. Nearly every
 * call reports through a passed listener or callback. Only the deprecated SdkResult methods and
 * getSdkCode return a value.
 */
public interface ShareAndPayApi extends ActivityResultReceiver {
    /**
     * 设置用户ID
     * @param userId 用户ID
     */
    void cancelOrder(String userId);


    void authorizeHuawei(@Nullable FragmentActivity activity, SuccessListener listener);


    void shareToChannel(FragmentActivity activity, String id, BaseShare params, SuccessListener listener);

    /**
     * 退出登录
     */
    void refreshToken();


    /**
     * Unlike authorizeHuawei, this requires a non-null activity.
     */
    void showAccountCenter(@NonNull FragmentActivity activity, SuccessListener listener);



    /**
     * 微信登录
     * @param activity activity
     * @param appInfo App information
     */
    void loginWithThirdParty(FragmentActivity activity, String appInfo, SuccessListener listener);

    /**
     * Takes the same arguments as loginWithThirdParty plus a platform string.
     */
    void loginWithPhone(FragmentActivity activity, String appInfo, String platform, SuccessListener listener);

    void resetPassword(@NonNull FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 绑定手机号
     * @param activity activity
     */
    void loginWithQq(@NonNull FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 绑定三方帐号
     * @param appId 三方APPid
     * @param token 三方token
     * @param type 三方pt
     */
    void loginLegacy(String appId, String token, String type, SuccessListener listener);


    void loginWithWechat(FragmentActivity activity, String appInfo, String url, SuccessListener listener);


    /**
     * 更新用户信息
     * @param nickname 用户昵称
     */
    void sendEmailCode(String nickname, String avatarUrl, SuccessListener listener);

    /**
     * 上传文件
     * @param callback 上传回调
     * @param onSuccessCallback 成功后的回调
     */
    void fetchConfig(OttLoginCallback callback, SuccessListener onSuccessCallback);

    /**
     * 请求权限
     * @param activity 当前活动
     * @param permissions 需要的权限
     * @param listener 支付回调
     */
    void requestPurchases(FragmentActivity activity, List<String> permissions, PayListener listener);
    /**
     * Takes the same arguments as requestPurchases, with a ProductType added before the
     * listener.
     */
    void restoreProducts(FragmentActivity activity, List<String> permissions, ProductType type, PayListener listener);

    /**
     * 清理三方支付
     */
    void resetLoginState();

    void setSessionId(String channel);


    /**
     * 设置支付流程
     * @param activity 当前活动
     * @param productId 产品ID
     * @param type 支付类型
     * @param basePayInfo 基础支付信息
     * @param listener 支付回调
     */
    void loginWithOneKey(FragmentActivity activity, String productId, String type, QrCodeCallback basePayInfo, SuccessListener listener);

    /**
     * 创建订单并支付
     * @param activity 当前活动
     * @param payInfo 支付信息
     * @param businessId 业务ID
     * @param listener 支付回调
     */
    void changePassword(FragmentActivity activity, String payInfo, String businessId, SuccessListener listener);


    /**
     * 启动支付
     * @param activity 当前活动
     * @param channel 支付渠道
     * @param product 支付信息
     * @param type 产品类型
     * @param callback 支付事件回调
     * @param payCallback 支付回调
     * @param id 业务ID
     */
    void startPayment(
            FragmentActivity activity,
            @IHPayType.Channel String channel,
            PayEneity product,
            ProductType type,
            PayEventCallback callback,
            PayCallback payCallback,
            String id);

    void payWithChannel(FragmentActivity activity, @IHPayType.Channel String channel, PayEneity product, ProductType type, PayCallback callback);


    /**
     * 查询商品信息
     * @param productId 商品ID
     * @param type 支付类型
     * @param queryPurchasedCallback 查询回调
     */
    void queryProduct(PayEneity productId, int type, PayQrcodeCallback queryPurchasedCallback);

    /**
     * 查询商品支付状态
     * @param billingResult 支付结果
     * @param type 支付类型
     * @param queryPurchasedCallback 查询回调
     */
    void compressImage(String billingResult, int type, SuccessListener queryPurchasedCallback);


    /**
     * 启动支付流程
     * @param activity 当前活动
     * @param type 支付类型
     * @param payInfo 支付信息
     */

    void launchPurchase(@NonNull FragmentActivity activity,@NonNull String type, String payInfo, String callback, QrCodeCallback config, SuccessListener listener);

    /**
     * 查询订阅状态
     * @param type 支付类型
     * @param queryPurchasedCallback 查询回调
     */
    void queryOrder(ProductType type, QueryPurchasedCallback queryPurchasedCallback);


    void saveBitmap(Bitmap bitmap, int loseQuality, SuccessListener listener);

    /**
     * Deprecated. Unlike bindThirdParty, it takes three strings instead of a code type.
     */
    @Deprecated
    void loginWithEmail(String type, String caption, String filPath, SuccessListener listener);


    /**
     * 发送验证码
     * @param phone 手机号
     * @param captcha 验证码
     * @param type 验证码类型
     * @param listener 回调
     */
    void loginWithToken(String phone, String captcha, String type, SuccessListener listener);
    /**
     * 发送验证码
     * @param phone 手机号
     * @param captcha 验证码
     * @param listener 回调
     */
    void verifyCode(String phone, String captcha, SuccessListener listener);
        /**
         * 绑定手机号
         * @param phone 手机号
         * @param type 验证码类型
         * @param listener 回调
         */
    void changeEmail(String phone, String type, SuccessListener listener);


    /**
     * 登录 绑定手机号
     * @param activity 当前活动
     * @param phone 手机号
     * @param captcha 验证码
     * @param listener 回调
     */
    void showPrivacyDialog(FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 分享图片
     * @param filPath  文件路径
     * @param miniType 分享类型 0 小程序图片 1 普通图片
     * @param listener 回调
     */
    void rebindAccount(SmsCodeType filPath, String miniType, SuccessListener listener);


    /**
     * 打开小程序
     * @param appId 小程序ID
     * @param path 小程序路径
     * @param miniProgramType 小程序类型
     * @param versionCode 版本号
     */
    void openMiniProgram(String appId, String path, @IHMiniProgramType.Type int miniProgramType, @Nullable String versionCode);

    void bindThirdParty(SmsCodeType image, String type, SuccessListener listener);

    void payWithChannel(FragmentActivity activity, @IHPayType.Channel String channel, PayEneity product, PayCallback callback);

    void registerWithEmail(String type, String eventName, String eventType, SuccessListener successListener);

    /**
     * The subscription result arrives through a SkuCallback, not the SuccessListener used by most
     * calls here.
     */
    void requestSubscribe(FragmentActivity activity, String productId, SkuCallback queryPurchasedCallback);

    void checkAccountExists(String type, SuccessListener updateCallback);


    /**
     * isUseCamera and config are passed along with the url, and the result returns through the
     * listener.
     */
    void showLoginPage(FragmentActivity activity, String url, boolean isUseCamera, QrCodeCallback config, SuccessListener png);

    void loginWithPassword(@NonNull FragmentActivity activity, String channel, String caption, String url, SuccessListener param2);

    /**
     * period is counted in timeUnit, and the outcome comes back through the PayCallback.
     */
    void pollOrderStatus(String bitmap, int period, TimeUnit timeUnit, PayCallback url);

    /**
     * Here period is a long with no TimeUnit argument, and the result goes to a QrPayCallback.
     */
    void submitRefund(String bitmap, long period, QrPayCallback url);

    /**
     * Deprecated. It returns its outcome synchronously as SdkResult rather than through a
     * listener.
     */
    @Deprecated
    SdkResult shareBitmap(Bitmap bitmap, int i);
    /**
     * Deprecated and synchronous, like shareBitmap.
     */
    @Deprecated
    SdkResult compressImageSync(String url, int i);

    void unbindAccount(EmailCodeType channel, String caption, SuccessListener param2);

    /**
     * isSave is passed with the message, and the outcome comes back through the listener.
     */
    void updateProfile(FragmentActivity activity, String message, boolean isSave, SuccessListener param2);


    void refreshChannels();

    void restorePurchases();

    /**
     * startTimeSync, refreshChannels and restorePurchases take no arguments, so they act only on state the
     * implementation already holds.
     */
    void startTimeSync();

    void convertAudio(String key, AudioCallback monitor);

    void logoutSession();

    void showWebLogin(FragmentActivity activity, String callBack,String applcationId, SuccessListener listener);

    void queryBalance(String eventName, PayCallback priceList);

    String getSdkCode();
}
