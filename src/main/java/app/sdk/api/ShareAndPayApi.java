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
import app.share.EmailCodeType;
import app.share.ShareImage;
import app.pay.PayCallback;
import app.pay.PayListener;
import app.pay.QueryPurchasedCallback;
import app.pay.SkuCallback;
import app.pay2.PayEventCallback;
import app.pay2.QrPayCallback;
import app.flow.FlowConfig;
import app.result.ResultCallback;

/**
 * Extends ActivityResultReceiver, so implementations also receive activity results. Nearly every
 * call reports through a passed listener or callback. Only the deprecated SdkResult methods and
 * getNetworkReason return a value.
 */
public interface ShareAndPayApi extends ActivityResultReceiver {
    /**
     * 设置用户ID
     * @param userId 用户ID
     */
    void setUserId(String userId);


    void initSdk(@Nullable FragmentActivity activity, SuccessListener listener);


    void shareToChannel(FragmentActivity activity, String id, BaseShare params, SuccessListener listener);

    /**
     * 退出登录
     */
    void logoutAccount();


    /**
     * Unlike initSdk, this requires a non-null activity.
     */
    void reauthorize(@NonNull FragmentActivity activity, SuccessListener listener);



    /**
     * 微信登录
     * @param activity activity
     * @param appInfo App information
     */
    void loginWithWeChat(FragmentActivity activity, String appInfo, SuccessListener listener);

    /**
     * Takes the same arguments as loginWithWeChat plus a platform string.
     */
    void loginWithThirdParty(FragmentActivity activity, String appInfo, String platform, SuccessListener listener);

    void resetPassword(@NonNull FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 绑定手机号
     * @param activity activity
     */
    void bindPhone(@NonNull FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 绑定三方帐号
     * @param appId 三方APPid
     * @param token 三方token
     * @param type 三方pt
     */
    void bindThirdAccount(String appId, String token, String type, SuccessListener listener);


    void changeAvatar(FragmentActivity activity, String appInfo, String url, SuccessListener listener);


    /**
     * 更新用户信息
     * @param nickname 用户昵称
     */
    void updateUserInfo(String nickname, String avatarUrl, SuccessListener listener);

    /**
     * 上传文件
     * @param callback 上传回调
     * @param onSuccessCallback 成功后的回调
     */
    void uploadFile(OttLoginCallback callback, SuccessListener onSuccessCallback);

    /**
     * 请求权限
     * @param activity 当前活动
     * @param permissions 需要的权限
     * @param listener 支付回调
     */
    void requestStoragePermissions(FragmentActivity activity, List<String> permissions, PayListener listener);
    /**
     * Takes the same arguments as requestStoragePermissions, with a ProductType added before the
     * listener.
     */
    void requestPermissions(FragmentActivity activity, List<String> permissions, ProductType type, PayListener listener);

    /**
     * 清理三方支付
     */
    void clearCache();

    void setChannel2(String channel);


    /**
     * 设置支付流程
     * @param activity 当前活动
     * @param productId 产品ID
     * @param type 支付类型
     * @param basePayInfo 基础支付信息
     * @param listener 支付回调
     */
    void startPayFlow(FragmentActivity activity, String productId, String type, FlowConfig basePayInfo, SuccessListener listener);

    /**
     * 创建订单并支付
     * @param activity 当前活动
     * @param payInfo 支付信息
     * @param businessId 业务ID
     * @param listener 支付回调
     */
    void createOrder(FragmentActivity activity, String payInfo, String businessId, SuccessListener listener);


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

    void startPaymentWithType(FragmentActivity activity, @IHPayType.Channel String channel, PayEneity product, ProductType type, PayCallback callback);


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
    void requestPayStatus(String billingResult, int type, SuccessListener queryPurchasedCallback);


    /**
     * 启动支付流程
     * @param activity 当前活动
     * @param type 支付类型
     * @param payInfo 支付信息
     */

    void payOrder(@NonNull FragmentActivity activity,@NonNull String type, String payInfo, String callback, FlowConfig config, SuccessListener listener);

    /**
     * 查询订阅状态
     * @param type 支付类型
     * @param queryPurchasedCallback 查询回调
     */
    void queryOrder(ProductType type, QueryPurchasedCallback queryPurchasedCallback);


    void saveBitmap(Bitmap bitmap, int loseQuality, SuccessListener listener);

    /**
     * Deprecated. Unlike shareImage, it takes a file path string instead of a ShareImage.
     */
    @Deprecated
    void shareLegacy(String type, String caption, String filPath, SuccessListener listener);


    /**
     * 发送验证码
     * @param phone 手机号
     * @param captcha 验证码
     * @param type 验证码类型
     * @param listener 回调
     */
    void sendCaptcha(String phone, String captcha, String type, SuccessListener listener);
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
    void sendSms(String phone, String type, SuccessListener listener);


    /**
     * 登录 绑定手机号
     * @param activity 当前活动
     * @param phone 手机号
     * @param captcha 验证码
     * @param listener 回调
     */
    void loginByPhone(FragmentActivity activity, String phone, String captcha, SuccessListener listener);

    /**
     * 分享图片
     * @param filPath  文件路径
     * @param miniType 分享类型 0 小程序图片 1 普通图片
     * @param listener 回调
     */
    void shareMiniProgramImage(ShareImage filPath, String miniType, SuccessListener listener);


    /**
     * 打开小程序
     * @param appId 小程序ID
     * @param path 小程序路径
     * @param miniProgramType 小程序类型
     * @param versionCode 版本号
     */
    void openMiniProgram(String appId, String path, @IHMiniProgramType.Type int miniProgramType, @Nullable String versionCode);

    void shareImage(ShareImage image, String type, SuccessListener listener);

    void startPayChannel(FragmentActivity activity, @IHPayType.Channel String channel, PayEneity product, PayCallback callback);

    void reportEvent(String type, String eventName, String eventType, SuccessListener successListener);

    /**
     * The subscription result arrives through a SkuCallback, not the SuccessListener used by most
     * calls here.
     */
    void requestSubscribe(FragmentActivity activity, String productId, SkuCallback queryPurchasedCallback);

    void checkUpdate(String type, SuccessListener updateCallback);


    /**
     * isUseCamera and config are passed along with the url, and the result returns through the
     * listener.
     */
    void pickImage(FragmentActivity activity, String url, boolean isUseCamera, FlowConfig config, SuccessListener png);

    void shareLink(@NonNull FragmentActivity activity, String channel, String caption, String url, SuccessListener param2);

    /**
     * period is counted in timeUnit, and the outcome comes back through the PayCallback.
     */
    void scheduleTask(String bitmap, int period, TimeUnit timeUnit, PayCallback url);

    /**
     * Here period is a long with no TimeUnit argument, and the result goes to a QrPayCallback.
     */
    void scheduleDelayed(String bitmap, long period, QrPayCallback url);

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
    SdkResult getSignedToken(String url, int i);

    void shareWithImage(EmailCodeType channel, String caption, SuccessListener param2);

    /**
     * isSave is passed with the message, and the outcome comes back through the listener.
     */
    void showConfirmDialog(FragmentActivity activity, String message, boolean isSave, SuccessListener param2);


    void onPause();

    void onLogout2();

    /**
     * release, onPause and onLogout2 take no arguments, so they act only on state the
     * implementation already holds.
     */
    void release();

    void registerCallback(String key, ResultCallback monitor);

    void cancelPay();

    void authorizeQq(FragmentActivity activity, String callBack,String applcationId, SuccessListener listener);

    void fetchPriceList(String eventName, PayCallback priceList);

    String getNetworkReason();
}
