/*
 * Serves as the account SDK's single entry point. One shared instance, reached through
 * getInstance, implements UserSessionApi by forwarding login, payment, sharing, media, statistics,
 * privacy and language calls to component singletons such as AccountComponent, PayThirdProxy,
 * ShareComponent and PrivacyComponent. Setup goes through the nested Builder: initSdk stores the
 * Application, builds the SDK config, starts activity-lifecycle tracking and then waits for the
 * launch-dismiss router action before calling init. init registers the network receiver and starts
 * the remaining services once. The lifecycle tracker passes each activity's launch intent to
 * handleIntent a single time, and destroy tears these pieces down again.
 */
package app.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.lifecycle.AppForegroundTracker;

import app.account.callback.SuccessListener;
import app.cloud.CosFacade;
import app.codes.ResultCodes;
import app.transfer.state.TransferStatusCopy;
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean;
import com.zenritec.sdk.lib.cos.bean.CosFailMessage;
import com.zenritec.sdk.lib.cos.bean.CosResult;
import coscallback.FileTransferListener;
import credential.CosCredentialHolder;
import account.AccountComponent;
import app.feedback.FeedbackComponent;
import statistics.StatisticsManager;
import app.permission.PermissionManager;
import app.permission2.PermissionResultCallback;
import app.config.BusinessConfig;
import app.market.ClickSource;
import app.market.RegionFetcher;
import app.mivelix.MiveLixManager;
import app.webkit.ServiceWorkerHelper;
import app.request.params.FilterInterceptor;
import app.jsbridge.WebBridgeModule;
import ops.event.EventJsModule;
import app.account2.AccountJsModule;
import operation.OperationModule;
import app.router.action.EngineFacade;
import app.sdk.api.UserSessionApi;
import app.sdk.api.TimeChangeListener;
import app.sdk.api.SilentListener;
import app.qrlogin.OttLoginCallback;
import app.links.LinkHelper;
import app.competitor.CompetitorManager;
import device.DeviceIdReporter;
import base.SdkInitializer;
import accountstore.AccountProvider;
import verifycode.SmsCodeType;
import verifycode.EmailCodeType;
import callback.BooleanCallback;
import qrcode.QrCodeCallback;
import token.AccountTokenListener;
import audio.AudioCallback;
import broadcast.LocalBroadcastHelper;
import paycallback.PayEventCallback;
import paycallback.QrPayCallback;
import paycallback.PayCallback;
import paycallback.AppInstalledCallback;
import paycallback.PayListener;
import paycallback.QueryPurchasedCallback;
import paycallback.SkuCallback;
import paycallback.PayQrcodeCallback;
import oaid.OaidComponent;
import share.ShareComponent;
import media.MediaManager;
import certificate.CertificateStore;
import analytics.Analytics;
import activity.amazing.AmazingActivityManager;
import router.RouterCallback;
import environment.PushEnvironment;
import region.RegionHelper;
import pay.PayThirdProxy;
import app.credentials.AppCredentials;
import locale.LocaleUtils;
import cleanup.CleanupManager;
import sign.RequestSigner;
import com.zenritec.sdk.module.privacy.PrivacyComponent;
import com.zenritec.sdk.lib.utils.GuidStore;
import com.zenritec.sdk.lib.utils.UuidUtils;
import com.zenritec.sdk.lib.pay.api.model.ProductType;

import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.base.ZenriTecSDKConfig;
import com.zenritec.sdk.lib.config.broadcast.ZenriTecReceiver;
import com.zenritec.sdk.lib.license.IHOTTLicenseComponent;
import com.zenritec.sdk.lib.network.dns.DnsCache;
import com.zenritec.sdk.lib.pay.api.model.IHPayType;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo;
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.platform.modular.IHIntentHelp;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.thirdapi.model.SdkResult;
import com.zenritec.sdk.lib.utils.ChannelUtils;
import com.zenritec.sdk.lib.utils.GuidBean;
import com.zenritec.sdk.lib.utils.DeviceUtils;
import com.zenritec.sdk.lib.utils.TextNormalizer;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.Crc32Util;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.JsonUtils;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class AccountHelper implements UserSessionApi {
    /**
     * Tag used only by the debug log in getDeviceId.
     */
    public static final String TAG = "AccountHelp";
    /**
     * Set by Builder.initSdk before any other setup step; it stays null until then, which is why
     * registerLifecycleCallbacks, isAppForeground and destroy check it first.
     */
    public Application application;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; uploadAvatarImage
     * delivers its results through it and destroy clears every pending message.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until registerNetworkReceiver creates it; that method returns early when it is
     * already set, so the receiver is not registered twice by repeated calls.
     */
    public ZenriTecReceiver receiver;
    public boolean initialized;

    /**
     * Process-wide cache filled by getSecret; the empty string means no id has been loaded or
     * generated yet.
     */
    public static String guid = "";
    /**
     * Set by the first init call so that every later call returns at once; destroy does not reset
     * it, so init runs at most once for this instance.
     */
    public boolean started = false;

    public static AccountHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registered on the Application by registerLifecycleCallbacks, queried by isAppForeground, and
     * unregistered and set to null by destroy.
     */
    public AppForegroundTracker lifecycleCallbacks = new AppForegroundTracker() {

        // Extra that is written back into each activity's own intent to mark it as processed, so
        // resuming the same activity again does not hand its launch intent to handleIntent a
        // second time.
        private final String handledIntentKey = "com.zenritec.library.accountsdk.ZENRITEC_SDK_HANDLED_INTENT";

        @Override
        public void onActivityResumed(Activity activity) {
            // The base class's handling runs first, so overriding this method does not drop the
            // tracker's own bookkeeping for resumed activities.
            super.onActivityResumed(activity);
            Intent intent = activity.getIntent();
            if (intent != null) {
                boolean handled = intent.getBooleanExtra(handledIntentKey, false);
                // Example: on the first resume the extra is absent, so the default false applies
                // and the intent is handled and marked. On the next resume the extra reads true
                // and nothing is done. An intent set later with setIntent has no extra and is
                // handled on the following resume.
                if (!handled) {
                    // Process a copy of the intent.
                    handleIntent(activity, new Intent(intent));
                    // Mark as handled on the original intent object so later reads return true.
                    intent.putExtra(handledIntentKey, true);
                }
            }
        }
    };

    /**
     * Used by Builder.initSdk; the registration takes effect only when the application field is
     * already set, so this call has to come after that field is stored.
     */
    public static void startLifecycleTracking(AccountHelper helper) {
        helper.registerLifecycleCallbacks();
    }

    /**
     * The started flag makes this a one-shot setup. initSdk calls it from the launch-dismiss
     * router callback, not directly. The steps below run in a fixed order and none of them is
     * wrapped in a try block, so an exception stops the rest.
     */
    public void init() {
        if (started) {
            return;
        }
        started = true;

        FilterInterceptor.clearFilter();

        //广播（网络状态变化）
        registerNetworkReceiver();
        // Seeds an app id if none exists, then starts the time sync.
        initDeviceInfo();
        // A null callback is passed, so no region result is delivered back to this class.
        RegionFetcher.fetchRegion(null);
        AmazingActivityManager.getInstance().initialize(application);
        AccountComponent.getComponent().scheduleSignupCheck();
        // The competitor manager is enabled first, then started, then synced, in that order.
        CompetitorManager.getInstance().setEnabled(true);
        CompetitorManager.getInstance().start();
        CompetitorManager.getInstance().sync();
        Analytics.getInstance().init(application, "ih_rm_du");
        String deviceId = DeviceUtils.INSTANCE.getDeviceId();
        // The event name is built from the hex CRC-32 of the device id, followed by the id itself
        // and the fixed suffix "-01-0"; for an id "abc" it reads as the CRC text of "abc", then
        // "abc-01-0".
        String  crc=Crc32Util.INSTANCE.computeCrc32Hex(deviceId);
        Analytics.getInstance().onEvent(crc+deviceId+"-01-0");
        // A new repository is created only to sync orders; the instance is not kept.
        new EcommercePayRepo().syncOrders();
        AppConfig commonParams = AppConfig.INSTANCE;
        // Registration is skipped when the configured app name equals "google" with case ignored,
        // so "Google" and "GOOGLE" skip it as well.
        if (!commonParams.getAppName().equalsIgnoreCase("google")) {
            ServiceWorkerHelper.INSTANCE.registerServiceWorker();
        }
        // enable is called only when isEnabled already reports true.
        if (RegionHelper.isEnabled()) {
            RegionHelper.enable();
        }
    }

    /**
     * The destroy broadcast and the statistics marker go out before the components are released.
     * Every step shares one try block, so an exception in any step skips all the steps after it
     * and is only logged.
     */
    public void destroy() {
        try {
            LocalBroadcastHelper.getInstance().sendAction("ih_sdk_destroy_action");
            StatisticsManager.getInstance().setAccount("ih_sdk_destroy");
            // Both checks are needed: the receiver is null if registerNetworkReceiver never
            // created it, and application is null if initSdk never ran.
            if (receiver != null && application != null) {
                application.unregisterReceiver(receiver);
            }
            BusinessConfig.getInstance().destroy();
            // Setting the field to null makes isAppForeground return false from now on and keeps a
            // second destroy from unregistering the callbacks again.
            if (application != null && lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
            CleanupManager.getInstance().release(application);
            AccountComponent.getService().destroy();
            PayThirdProxy.getInstance().destroy();
            ShareComponent.getInstance().onDestroy();
            // Drops every runnable still queued on the main handler, including upload results from
            // uploadAvatarImage that have not run yet, so those listeners are never called.
            mainHandler.removeCallbacksAndMessages(null);
            DnsCache.clear();
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * When AppConfig has no app id, the current time from TimeUtils.getTime is stored as text in
     * its place. Each call restarts the time sync, including the call from
     * onStoragePermissionGranted, while an existing app id is left untouched.
     */
    public final void initDeviceInfo() {
        AppConfig commonParams = AppConfig.INSTANCE;
        if (TextUtils.isEmpty(commonParams.getAppId())){
            commonParams.initAppId(String.valueOf(TimeUtils.getTime()));
        }
        startTimeSync();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * Returns false both before initSdk stores the application and after destroy has cleared the
     * tracker.
     */
    public boolean isAppForeground() {
        if (application != null && lifecycleCallbacks != null) {
            return lifecycleCallbacks.isForeground();
        }
        return false;
    }

    /**
     * Does nothing when application is still null, so calling it before initSdk stores the
     * application leaves foreground tracking off.
     */
    public final void registerLifecycleCallbacks() {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, once on the first
     * getInstance call, under its class-initialization locking.
     */
    public static class SingletonHolder {
        public static AccountHelper instance = new AccountHelper();
    }

    @Override
    public void onTokenUpdated(AccessTokenBean accessToken, String refreshToken) {
        // The account and login calls that follow pass their arguments unchanged to
        // AccountComponent.getComponent(); that component owns the behaviour and the callback
        // handling.
        AccountComponent.getComponent().onTokenUpdated(accessToken, refreshToken);
    }

    @Override
    public void refreshToken() {
        AccountComponent.getComponent().refreshToken();
    }

    @Override
    public void onLogout() {
        AccountComponent.getComponent().onLogout();
    }

    @Override
    public void resetLoginState() {
        AccountComponent.getComponent().resetLoginState();
    }

    @Override
    public void loginLegacy(String mobile, String pass, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginLegacy(mobile, pass, sms, callback);
    }

    @Override
    public void loginWithOneKey(FragmentActivity activity, String mobile, String sms, QrCodeCallback createQRCodeCallback, SuccessListener callback) {
        AccountComponent.getComponent().loginWithOneKey(activity, mobile, sms, createQRCodeCallback, callback);
    }

    @Override
    public void loginWithPhone(FragmentActivity activity, String mobile, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginWithPhone(activity, mobile, sms, callback);
    }

    @Override
    public void loginWithEmail(String email, String password, String code, SuccessListener callback) {
        AccountComponent.getComponent().loginWithEmail(email, password, code, callback);
    }

    @Override
    public void loginWithToken(String mobile, String pass, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginWithToken(mobile, pass, sms, callback);
    }

    @Override
    public void loginWithThirdParty(FragmentActivity activity, String loginChannel, SuccessListener callback) {
        AccountComponent.getComponent().loginWithThirdParty(activity, loginChannel, callback);
    }

    @Override
    public void loginWithPassword(@NonNull FragmentActivity activity, String mobile, String pwd, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginWithPassword(activity, mobile, pwd, sms, callback);
    }

    @Override
    public void loginWithQq(@NonNull FragmentActivity activity, String mobile, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginWithQq(activity, mobile, sms, callback);
    }

    @Override
    public void loginWithWechat(FragmentActivity activity, String phone, String sms, SuccessListener callback) {
        AccountComponent.getComponent().loginWithWechat(activity, phone, sms, callback);
    }

    @Override
    public void authorizeHuawei(@NonNull FragmentActivity activity, SuccessListener callback) {
        AccountComponent.getComponent().authorizeHuawei(activity, callback);
    }

    @Override
    public void rebindAccount(SmsCodeType type, String mobile, SuccessListener callback) {
        AccountComponent.getComponent().rebindAccount(type, mobile, callback);
    }

    @Override
    public void registerWithEmail(String email, String pass, String code, SuccessListener callback) {
        AccountComponent.getComponent().registerWithEmail(email, pass, code, callback);
    }

    @Override
    public void changePassword(FragmentActivity activity, String mobile, String sms, SuccessListener callback) {
        AccountComponent.getComponent().changePassword(activity, mobile, sms, callback);
    }

    @Override
    public void requestPurchases(FragmentActivity activity, List<String> moreItemSkus, PayListener callback) {
        // The payment calls that follow delegate to the PayThirdProxy singleton with the same
        // arguments.
        PayThirdProxy.getInstance().requestPurchases(activity, moreItemSkus, callback);
    }

    @Override
    public void cancelOrder(String orderId) {
        PayThirdProxy.getInstance().cancelOrder(orderId);
    }

    @Override
    public void restoreProducts(FragmentActivity activity, List<String> moreItemSkus, ProductType productType, PayListener callback) {
        PayThirdProxy.getInstance().restoreProducts(activity, moreItemSkus, productType, callback);
    }

    @Override
    public void queryBalance(String orderId, PayCallback payCallback) {
        PayThirdProxy.getInstance().queryBalance(orderId, payCallback);
    }

    @Override
    public void payWithChannel(FragmentActivity activity, String payType, PayEneity payEneity, ProductType productType, PayCallback callback) {
        PayThirdProxy.getInstance().payWithChannel(activity, payType, payEneity, productType, callback);
    }

    @Override
    public void queryOrder(ProductType productType, QueryPurchasedCallback queryAllPurchasedProductCallback) {
        // Returns without touching the callback when either argument is null; otherwise it always
        // binds the "huaweiiapv3" service, whatever product type is passed.
        if (productType == null || queryAllPurchasedProductCallback == null) {
            return;
        }
        PayThirdProxy.getInstance().bindPayService("huaweiiapv3", productType, queryAllPurchasedProductCallback);
    }

    @Override
    public void showAccountCenter(@NonNull FragmentActivity activity, SuccessListener callback) {
        AccountComponent.getComponent().showAccountCenter(activity, callback);
    }

    /**
     * 调用支付渠道的购买
     */
    @Override
    public void payWithChannel(FragmentActivity activity, @IHPayType.Channel String payType, PayEneity payEneity, PayCallback callback) {
        // Overload without a product type; it delegates to the five-argument version with
        // ProductType.CONSUMABLE.
        payWithChannel(activity, payType, payEneity, ProductType.CONSUMABLE, callback);
    }

    public void checkAppInstalled(FragmentActivity activity, @IHPayType.Channel String channelType, AppInstalledCallback callback) {
        // Passes the channel type and callback to PayThirdProxy.launchPayment.
        PayThirdProxy.getInstance().launchPayment(activity, channelType, callback);
    }

    @Override
    public void startPayment(FragmentActivity activity, String payType, PayEneity payEneity, ProductType productType, PayEventCallback urlCallback, PayCallback callback, String termUnit) {
        PayThirdProxy.getInstance().startPayment(activity, payType, payEneity, productType, urlCallback, callback, termUnit);
    }

    /**
     * 查询商品
     */
    @Override
    public void queryProduct(PayEneity payEneity, int size, PayQrcodeCallback callback) {
        // Maps to PayThirdProxy.queryOrder and passes the requested size through.
        PayThirdProxy.getInstance().queryOrder(payEneity, size, callback);
    }

    @Override
    public void submitRefund(final String orderId, final long expireTs, final QrPayCallback callback) {
        PayThirdProxy.getInstance().submitRefund(orderId, expireTs, callback);
    }

    @Override
    public void pollOrderStatus(String orderId, int interval, TimeUnit intervalUnit, PayCallback payCallback) {
        PayThirdProxy.getInstance().pollOrderStatus(orderId, interval, intervalUnit, payCallback);
    }

    @Override
    public void refreshChannels() {
        PayThirdProxy.getInstance().refreshChannels();
    }

    @Override
    public void requestSubscribe(FragmentActivity activity, String skuId, SkuCallback callback) {
        // Maps to PayThirdProxy.verifyOrder with the activity, sku id and callback.
        PayThirdProxy.getInstance().verifyOrder(activity, skuId, callback);
    }

    @Override
    public void restorePurchases() {
        PayThirdProxy.getInstance().restorePurchases();
    }

    /**
     * 结果回调分发给账号、支付和分享模块
     */
    @Override
    public void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Every result reaches all three modules, in the order account, pay, share; no module's
        // handling stops the later ones from being called.
        AccountComponent.getService().onActivityResult(activity, requestCode, resultCode, data);
        PayThirdProxy.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ShareComponent.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void release(@NonNull FragmentActivity activity) {
        // Only the account service and the pay proxy are released here; ShareComponent is not.
        AccountComponent.getService().release(activity);
        PayThirdProxy.getInstance().release(activity);
    }

    @Override
    public SdkResult shareBitmap(Bitmap bitmap, int quality) {
        // The image calls below forward bitmap, path, quality and callback unchanged to the
        // MediaManager singleton.
        return MediaManager.getInstance().shareBitmap(bitmap, quality);
    }

    @Override
    public <T> String buildSignedUrl(@NonNull String serviceType, @Nullable Map<String, T> extraData) {
        // The three map-based helpers below forward to FeedbackComponent: buildSignedUrl to
        // buildUrl, buildSignature to toQueryString, buildQueryString to encodeParams.
        return FeedbackComponent.obtain().buildUrl(serviceType, extraData);
    }

    @Override
    public <T> String buildSignature(Map<String, T> extraData) {
        return FeedbackComponent.obtain().toQueryString(extraData);
    }

    @Override
    public <T> String buildQueryString(Map<String, T> extraData) {
        return FeedbackComponent.obtain().encodeParams(extraData);
    }

    @Override
    public void registerListener(BooleanCallback callback) {
        // The caller's callback is wrapped so that a null callback is tolerated: notifyCallback
        // drops the value instead of calling it.
        FeedbackComponent.obtain().setLogger((isTest) -> {
            notifyCallback(callback, isTest);
        });
    }

    /**
     * Calls the callback only when it is non-null; otherwise the value is dropped.
     */
    public static void notifyCallback(BooleanCallback demoCallback, boolean state) {
        if (demoCallback != null) {
            demoCallback.onResult(state);
        }
    }

    @Override
    public void saveBitmap(Bitmap bitmap, int quality, SuccessListener callback) {
        MediaManager.getInstance().saveBitmapToFile(bitmap, quality, callback);
    }

    @Override
    public void compressImage(String imagePath, int quality, SuccessListener callback) {
        MediaManager.getInstance().compressImage(imagePath, quality, callback);
    }

    @Override
    public SdkResult compressImageSync(String imagePath, int quality) {
        return MediaManager.getInstance().compressImageSync(imagePath, quality);
    }

    @Override
    public void convertAudio(String audioPath, AudioCallback callback) {
        MediaManager.getInstance().convertAudio(audioPath, callback);
    }

    @Override
    @Deprecated
    public void uploadEvent(IHNetworkEvent event, SuccessListener callback) {
        // The deprecated statistics calls from here on forward to StatisticsManager under
        // different method names, with attributes passed unchanged.
        StatisticsManager.getInstance().reportEvent(event);
    }

    @Override
    @Deprecated
    public void trackEvent(String actionId, Map attributes) {
        StatisticsManager.getInstance().trackEventWithParams(actionId, attributes);
    }

    @Override
    @Deprecated
    public void logEvent(String statusId, Map attributes) {
        StatisticsManager.getInstance().trackTimed(statusId, attributes);
    }

    @Override
    @Deprecated
    public void logEventList(String missionId, Map attributes, ArrayList actions) {
        StatisticsManager.getInstance().trackWithExtras(missionId, attributes, actions);
    }

    @Override
    @Deprecated
    public void saveToken(String pageName) {
        StatisticsManager.getInstance().setChannel(pageName);
    }

    @Override
    @Deprecated
    public void reportPage(String actionId, Map attributes) {
        StatisticsManager.getInstance().trackPageWithParams(actionId, attributes);
    }

    @Override
    @Deprecated
    public void showLogin(FragmentActivity activity) {
        // Deprecated; it only calls release with the activity.
        release(activity);
    }

    @Override
    @Deprecated
    public void setDeviceToken(String actionId) {
        StatisticsManager.getInstance().trackPageWithParams(actionId, null);
    }

    @Override
    @Deprecated
    public void refreshAccount() {
        // Deprecated; it runs StatisticsManager.init again.
        StatisticsManager.getInstance().init();
    }

    @Override
    @Deprecated
    public void setRegion(String pageName) {
        StatisticsManager.getInstance().setPageName(pageName);
    }

    @Override
    @Deprecated
    public void setAccountTag(String actionId, String jsonArrtibutes) {
        // The JSON attribute string is turned into a map by JsonUtils.parseToMap before being
        // reported as page parameters.
        StatisticsManager.getInstance().trackPageWithParams(actionId, JsonUtils.parseToMap(jsonArrtibutes));
    }

    @Override
    @Deprecated
    public boolean isVip() {
        // Deprecated; it passes a null token to hasPermission, which asks
        // AccountComponent.isTokenValid about that null.
        return hasPermission(null);
    }

    @Override
    @Deprecated
    public boolean hasPermission(String uToken) {
        return AccountComponent.getComponent().isTokenValid(uToken);
    }

    @Override
    @Deprecated
    public synchronized boolean isDebug2() {
        // Returns the same isHwAccountBound value as isLoggedIn, but is synchronized on this
        // instance.
        return AccountComponent.getComponent().isHwAccountBound();
    }

    /**
     * 网络状态广播
     */
    public final void registerNetworkReceiver() {
        // Returns at once if the receiver already exists. Any exception while building or
        // registering it is logged and not rethrown, so init carries on.
        try {
            if (null != receiver) {
                return;
            }
            /*网络状态广播*/
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            //连接状态发生变化，包括所有与网络连接有关的事件变化
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Besides Wi-Fi and connectivity changes, the same receiver gets volume, ringer-mode
            // and time-set actions, given here as raw action strings.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction("android.media.RINGER_MODE_CHANGED");
            filter.addAction("android.intent.action.TIME_SET");
            receiver = new ZenriTecReceiver();
            application.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public void startTimeSync() {
        // Time sync and its listeners live in BusinessConfig; this method and the next two only
        // forward to it.
        BusinessConfig.getInstance().startTimeSync();
    }

    /*添加时间变化监听*/
    @Override
    public void addAccountListener(TimeChangeListener timeChangeNotify) {
        BusinessConfig.getInstance().registerTimeChangeListener(timeChangeNotify);
    }

    @Override
    public void setSilentListener(SilentListener silentListener) {
        BusinessConfig.getInstance().registerSilentListener(silentListener);
    }

    /**
     * 隐私政策协议
     */
    @Override
    public String getSigture() {
        // Returns PrivacyComponent's user agreement URL.
        return PrivacyComponent.getComponent().getUserAgreementUrl();
    }

    @Override
    public String getDeviceToken() {
        // Returns PrivacyComponent's privacy policy URL.
        return PrivacyComponent.getComponent().getPrivacyPolicyUrl();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                         多语言
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setLanguage(IHLanguageType languageType) {
        // Language and region are written through LocaleUtils but read back from
        // AppConfig.INSTANCE, so the getters show whatever AppConfig holds.
        LocaleUtils.setLanguage(languageType);
    }

    @Override
    public IHLanguageType getLanguage() {
        return AppConfig.INSTANCE.getLanguage();
    }

    @Override
    public Resources getResources() {
        // Resources come from LocaleUtils, which keeps them in step with the chosen language.
        return LocaleUtils.getResources();
    }

    @Override
    public void setLanguageRegion(IHLanguageType languageType, @NonNull IHLanguageRegionType country) {
        LocaleUtils.setLocaleWithRegion(languageType, country);
    }

    @Override
    public IHLanguageRegionType getLanguageRegion() {
        return AppConfig.INSTANCE.getRegionType();
    }

    @Override
    public String getChannel() {
        // Returns FeedbackComponent's user agent string.
        return FeedbackComponent.obtain().getUserAgent();
    }

    @Override
    public String getPhone() {
        // Returns PrivacyComponent's user protocol name.
        return PrivacyComponent.getComponent().getUserProtocolName();
    }

    @Override
    public void clearAccount() {
        // Clears the account cache; clearSession and logoutSession instead both call
        // AccountComponent.clearSession.
        AccountComponent.getComponent().clearAccountCache();
    }

    @Override
    public void clearSession() {
        AccountComponent.getComponent().clearSession();
    }

    @Override
    public void showPrivacyDialog(FragmentActivity activity, String mobile, String sms, SuccessListener callback) {
        AccountComponent.getComponent().showPrivacyDialog(activity, mobile, sms, callback);
    }

    @Override
    public void showLoginPage(FragmentActivity activity, String channelType, boolean loginOnly, QrCodeCallback createQRCodeCallback, SuccessListener callback) {
        AccountComponent.getComponent().showLoginPage(activity, channelType, loginOnly, createQRCodeCallback, callback);
    }

    @Override
    public void showWebLogin(FragmentActivity activity, String mobile, String pwd, SuccessListener callback) {
        AccountComponent.getComponent().showWebLogin(activity, mobile, pwd, callback);
    }

    @Override
    public void verifyCode(String email, String code, SuccessListener callback) {
        // Forwards the email and code to AccountComponent.sendSmsCode.
        AccountComponent.getComponent().sendSmsCode(email, code, callback);
    }

    @Override
    public void onLoginResult(boolean enforceRefresh, SuccessListener callback) {
        AccountComponent.getComponent().onLoginResult(enforceRefresh, callback);
    }

    @Override
    public void unbindAccount(EmailCodeType type, String email, SuccessListener callback) {
        AccountComponent.getComponent().unbindAccount(type, email, callback);
    }

    @Override
    public void bindThirdParty(SmsCodeType type, String mobile, SuccessListener callback) {
        AccountComponent.getComponent().bindThirdParty(type, mobile, callback);
    }

    @Override
    public void resetPassword(@NonNull FragmentActivity activity, String email, String psw, SuccessListener callback) {
        AccountComponent.getComponent().resetPassword(activity, email, psw, callback);
    }

    @Override
    public void sendEmailCode(String email, String password, SuccessListener callback) {
        AccountComponent.getComponent().sendEmailCode(email, password, callback);
    }

    @Override
    public void checkAccountExists(String newPass, SuccessListener callback) {
        AccountComponent.getComponent().checkAccountExists(newPass, callback);
    }

    @Override
    public void updateProfile(final FragmentActivity activity, String channelType, final boolean loginOnly, final SuccessListener callback) {
        AccountComponent.getComponent().updateProfile(activity, channelType, loginOnly, callback);
    }

    @Override
    public void launchPurchase(@NonNull FragmentActivity activity, @NonNull String ihChannelType, String mobile, String sms, QrCodeCallback createQRCodeCallback, SuccessListener callback) {
        AccountComponent.getComponent().launchPurchase(activity, ihChannelType, mobile, sms, createQRCodeCallback, callback);
    }

    @Override
    public void changeEmail(String oldPass, String newPass, SuccessListener callback) {
        AccountComponent.getComponent().changeEmail(oldPass, newPass, callback);
    }

    @Override
    public String getSessionId() {
        // Returns PrivacyComponent's language tag.
        return PrivacyComponent.getComponent().getLanguageTag();
    }

    @Override
    public String getVersionName() {
        // Returns PrivacyComponent's country code.
        return PrivacyComponent.getComponent().getCountryCode();
    }

    @Override
    public void setSessionId(String channelType) {
        AccountComponent.getComponent().setSessionId(channelType);
    }

    @Override
    public String getNickname() {
        AppConfig common = AppConfig.INSTANCE;
        // LinkHelper builds the string from AppConfig's product type and SDK version.
        return LinkHelper.buildNickname(common.getProductType(), common.getSdkVersion());
    }

    @Override
    @NonNull
    public String signParams(@Nullable Map<String, String> params) {
        // Copying into a TreeMap sorts the keys, so {b=2, a=1} and {a=1, b=2} give the same
        // signature, and the caller's map is left unchanged. A null or empty map returns ""
        // without any signing.
        if (params != null && !params.isEmpty()) {
            return RequestSigner.signMd5Sha256(RequestSigner.buildQueryString(false, new TreeMap<>(params)));
        }
        return "";
    }

    @Override
    public String getDeviceType(Boolean isOverseas) {
        // These isOverseas getters pass the flag unchanged to the matching PrivacyComponent text
        // or link getter.
        return PrivacyComponent.getComponent().getCachedLanguage(isOverseas);
    }

    @Override
    public String getNetworkType(Boolean isOverseas) {
        return PrivacyComponent.getComponent().getPrivacyLink(isOverseas);
    }

    @Override
    public String getOsVersion(Boolean isOverseas) {
        return PrivacyComponent.getComponent().getSignedText(isOverseas);
    }

    @Override
    public String getAppId() {
        // Returns PrivacyComponent's token.
        return PrivacyComponent.getComponent().getToken();
    }

    @Override
    public String getPackageName() {
        return LinkHelper.getPackageNameValue();
    }

    @Override
    public String getUserName() {
        return PrivacyComponent.getComponent().getPolicyVersion();
    }

    @Override
    public String getAppKey() {
        return PrivacyComponent.getComponent().getVersionName();
    }

    @Override
    public String getChannelName(Boolean isOverseas) {
        return PrivacyComponent.getComponent().getAgreementText(isOverseas);
    }

    @Override
    public String getOaid() {
        return LinkHelper.getOaidValue();
    }

    @Override
    public boolean isNetworkAvailable() {
        // The result is AccountComponent's real-name verification state.
        boolean allowRefund = AccountComponent.getComponent().isRealNameVerified();
        return allowRefund;
    }

    /**
     * Synchronized on the instance, so two concurrent first calls on the singleton cannot each
     * generate and save a different id.
     */
    @Override
    public synchronized String getSecret() {
        try {
            // Fast path: once guid is filled, storage is not read again for the rest of the
            // process.
            if (!TextUtils.isEmpty(guid)) {
                return guid;
            }
            GuidBean guidBean = GuidStore.getInstance().getGuidBean();
            // A stored non-empty id is reused; only when none is found, or it is empty, is a new
            // UUID generated and saved under GuidStore.GUID_KEY.
            if (guidBean != null && !TextUtils.isEmpty(guidBean.getGuid())) {
                guid = guidBean.getGuid();
            } else {
                guid = UuidUtils.generate();
                guidBean = new GuidBean(guid);
                GuidStore.getInstance().saveGuidBean(GuidStore.GUID_KEY, guidBean);
            }
            return guid;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public IHAccountBean getAccountInfo() {
        // Reads AccountProvider.getAccountInfo, while getUserInfo below reads
        // AccountProvider.getCurrentAccount.
        return AccountProvider.getAccountInfo();
    }

    @Override
    public boolean isLoggedIn() {
        // Login state is taken from AccountComponent.isHwAccountBound.
        return AccountComponent.getComponent().isHwAccountBound();
    }

    /** The last account that logged in on this device (it stays after a logout), or null. */
    public IHAccountBean getLastAccount() {
        return getAccountInfo();
    }

    /** Logs the current account out; false when none was logged in. */
    public boolean logout() {
        return AccountComponent.getComponent().logout();
    }

    @Override
    public IHAccountBean getUserInfo() {
        return AccountProvider.getCurrentAccount();
    }

    @Override
    public String getBrand() {
        return AccountComponent.getComponent().getBrand();
    }

    @Override
    @Nullable
    public String getToken() {
        return AccountComponent.getComponent().getToken();
    }

    @Override
    public String[] getRequiredPermissions() {
        return AccountProvider.getRequiredPermissions();
    }

    @Override
    public String getNickname2() {
        return AccountComponent.getComponent().getNickname();
    }

    @Override
    public void fetchConfig(OttLoginCallback urlCallback, SuccessListener loginCallback) {
        AccountComponent.getComponent().fetchConfig(urlCallback, loginCallback);
    }

    @Override
    public String getGroupId() {
        return DeviceUtils.INSTANCE.getGroupId();
    }

    @Override
    public String getAvatarUrl() {
        IHAccountBean bean = getUserInfo();
        // Returns the current user's id when it is present and not "-1"; a null bean, an empty id
        // or "-1" all give "".
        if (bean != null && !TextUtils.isEmpty(bean.getUserid()) && !"-1".equals(bean.getUserid())) {
            return bean.getUserid();
        }
        return "";
    }

    /**
     * Uploads the image at imgURL (a local path) as the user's avatar through CosFacade: a JPEG
     * shrunk to the credential's size limit. The listener gets, on the main thread, the object's URL
     * (getDowloadUrl) and its key in the bucket (getAvatar), or the upload's failure code.
     */
    public void uploadAvatarImage(String imgURL, int bStdStorage, final SuccessListener listener) {
        // The progress and state callbacks are left empty; only success and failure reach the
        // listener.
        CosFacade.get().processUrl(imgURL, new FileTransferListener() {
            @Override
            public void onProgress(long completeSize, long targetSize) {
            }

            @Override
            public void onStateChanged(@NonNull TransferStatusCopy status) {
            }

            @Override
            public void onSuccess(@NonNull CosResult result) {
                // The access URL becomes the download URL as it is; the avatar key is derived from
                // it below.
                String url = result.getAccessUrl();
                CosCredentialBean credential = CosCredentialHolder.INSTANCE.getCredential();
                // With no cached credential the prefix is null, and the avatar key falls back to
                // the full URL.
                String base = credential == null ? null : credential.getBase_url() + "/";
                ResultMessage message = new ResultMessage(ResultCodes.SUCCESS, "success");
                message.setDowloadUrl(url);
                // Example: base_url "B" gives the prefix "B/", so the URL "B/a/1.jpg" yields the
                // key "a/1.jpg", while a URL without that prefix is kept whole.
                message.setAvatar(url != null && base != null && url.startsWith(base) ? url.substring(base.length()) : url);
                // The listener is invoked on the main thread and must be non-null, since it is
                // called without a check.
                mainHandler.post(() -> listener.onSuccess(message));
            }

            @Override
            public void onFail(@NonNull CosFailMessage failMessage) {
                // The upload's failure code and message are copied into a FailMessage and also
                // delivered on the main thread.
                mainHandler.post(() -> listener.onFail(new FailMessage(failMessage.getCode(), failMessage.getMessage())));
            }
        });
    }

    @Override
    public boolean isPackageInstalled(String password) {
        // The argument is passed to DeviceUtils2.isAppInstalled as the value to look up.
        return DeviceUtils2.INSTANCE.isAppInstalled(password);
    }

    @Override
    public synchronized String getDeviceId() {
        LogUtils.debug(TAG, "getDeviceId");
        // Synchronized and logged on every call; the id itself comes from DeviceUtils.
        return DeviceUtils.INSTANCE.getDeviceId();
    }

    @Override
    public void registerTokenListener(AccountTokenListener updateAccessTokenListener) {
        AccountComponent.getComponent().registerTokenListener(updateAccessTokenListener);
    }

    @Override
    public void requestPermissionsWithCallback(final FragmentActivity activity, final String[] permissions, String pointMessage, final PermissionResultCallback permissionCallback) {
        // Does nothing, and never calls the callback, when any argument is null or the permission
        // array is empty.
        if (activity != null && permissions != null && permissions.length > 0 && pointMessage != null && permissionCallback != null) {
            PermissionManager.getShared().requestWithRationale(activity, permissions, pointMessage, permissionCallback);
        }
    }

    @Override
    public List<IHPermissionBean> getPermissionBeans(final FragmentActivity activity, final String[] permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            // Under the same checks it returns null, not an empty list, for a null activity or a
            // null or empty array.
            return PermissionManager.getShared().checkPermissions(activity, permissions);
        }
        return null;
    }

    @Override
    public boolean checkPermissions(int... streamType) {
        // The stream types are passed as varargs to BusinessConfig.applyStreamType, whose result
        // is returned.
        return BusinessConfig.getInstance().applyStreamType(streamType);
    }

    public boolean isChannelAvailable(String channelType) {
        // Channel codes are compared as strings: "3" checks isWeChatInstalled, "4" hasQQ, "6"
        // isChannelSix and "7" isChannelSeven; any other value, null or empty gives false.
        if (!TextUtils.isEmpty(channelType) && "3".equals(channelType)) {
            return DeviceUtils2.INSTANCE.isWeChatInstalled();
        } else if (!TextUtils.isEmpty(channelType) && "4".equals(channelType)) {
            return DeviceUtils2.INSTANCE.hasQQ();
        } else if (!TextUtils.isEmpty(channelType) && "6".equals(channelType)) {
            return DeviceUtils2.INSTANCE.isChannelSix();
        } else if (!TextUtils.isEmpty(channelType) && "7".equals(channelType)) {
            return DeviceUtils2.INSTANCE.isChannelSeven();
        } else if (!TextUtils.isEmpty(channelType) && "10".equals(channelType)) {
            // "10" is true only when the configured app name equals "vivo" with case ignored and
            // Build.BRAND is also "vivo" in any case.
            return AppConfig.INSTANCE.getAppName().equalsIgnoreCase("vivo") && "vivo".equalsIgnoreCase(Build.BRAND);
        } else {
            return false;
        }
    }

    /**
     * Hard-coded. It must match the value passed to AppConfig.setChannel in initSdk.
     */
    @Override
    public String getBuildNumber() {
        return "6.7.63";
    }

    @Override
    public String getSdkCode() {
        // Fixed SDK code string, not read from any configuration.
        return "17";
    }

    /**
     * 直接Intent处理
     */
    public void handleIntent(@NonNull Activity activity, @NonNull Intent intent) {
        /**
         * 1. 账号模块未处理时，向IHIntentHelp类里set值
         */
        if (AccountComponent.getService().handleIntent(activity, intent)) {
            // 账号模块已处理
        } else {
            // The account service gets the intent first; only when it returns false is the intent
            // stored through IHIntentHelp.setIntentValue. The lifecycle tracker passes a copy, so
            // later changes here do not reach the activity's own intent.
            IHIntentHelp.setIntentValue(intent);
        }
    }

    @Override
    public void saveCredentials(String registerType, String appId, String appKey) {
        // Registers without a secret by calling updateToken with null.
        updateToken(registerType, appId, appKey, null);
    }

    @Override
    public void updateToken(String registerType, String appId, String appKey, String secret) {
        // Credentials are registered at once through AppCredentials;
        // Builder.addThirdPartyRegister* reaches this method too.
        AppCredentials.register(registerType, appId, appKey, secret);
    }

    /** The device's GUID, made once and kept (see getSecret). */
    public String getGUID() {
        return getSecret();
    }

    public String getSdkVersion() {
        // Returns the same fixed string as getBuildNumber.
        return getBuildNumber();
    }

    public void registerPlatform(String registerType, String appId, String appKey) {
        // This method and the ones below up to setUpdateTokenListener are alternative names that
        // call other methods of this class with the same arguments.
        saveCredentials(registerType, appId, appKey);
    }

    public boolean isPlatformInstalled(String channelType) {
        return isChannelAvailable(channelType);
    }

    public void loginWithPlatform(FragmentActivity activity, String channelType, boolean loginOnly, SuccessListener callback) {
        updateProfile(activity, channelType, loginOnly, callback);
    }

    public void loginQRChannel(FragmentActivity activity, String channelType, boolean loginOnly, QrCodeCallback qrCodeCallback, SuccessListener callback) {
        showLoginPage(activity, channelType, loginOnly, qrCodeCallback, callback);
    }

    public void cancelQRLoginChannel(String channelType) {
        setSessionId(channelType);
    }

    public void registerWithThirdFirst(FragmentActivity activity, String thirdCode, String ticket, SuccessListener callback) {
        // The activity is not passed on; only the code, the ticket and the callback reach
        // AccountComponent.
        AccountComponent.getComponent().registerWithThirdFirst(thirdCode, ticket, callback);
    }

    /** The storage grant lets the device info be read again. */
    public void onStoragePermissionGranted(Activity activity) {
        initDeviceInfo();
    }

    public void setUpdateTokenListener(AccountTokenListener listener) {
        registerTokenListener(listener);
    }

    @Override
    public void logoutSession() {
        // Does the same as clearSession.
        AccountComponent.getComponent().clearSession();
    }

    @Override
    public void openMiniProgram(String name, String path, @IHMiniProgramType.Type int type, String scene) {
        ShareComponent.getInstance().openMiniProgram(name, path, type, scene);
    }

    @Override
    public void shareToChannel(@NonNull FragmentActivity activity, String registerType, @NonNull BaseShare share, SuccessListener callback) {
        // A null share returns without calling the callback, even though the parameter is marked
        // non-null.
        if (share == null) {
            return;
        }
        ShareComponent.getShareApi().shareToChannel(activity, registerType, share, callback);
    }

    /**
     * Most setters only store a field that initSdk later copies into ZenriTecSDKConfig. Some act at
     * once, before start(): addThirdPartyRegister*, setEnvironment2 (also writes
     * ClickSource.environment), setShowLog (also writes LogUtils.enabled), setDebug (writes
     * AppConfig only, not the debug field) and setCertificate*.
     */
    public static class Builder {
        /**
         * These plain fields are copied into ZenriTecSDKConfig when initSdk runs, so they only
         * take effect if they are set before start.
         */
        public String appId;
        public String appKey;
        public String publicKey;
        /**
         * Set only through setShowLog; it is passed both to the SDK config and to the license
         * component.
         */
        public boolean debug;
        public boolean closeImmersive;
        public boolean enableCoppa;// 是否开启 COPPA 合规模式
        @ChannelUtils.CHANNEL
        public String channel;
        public String appName;
        public boolean localTimeStamp = false; //是否本地时间
        public boolean testDevicesIdModel = false; //测试模式下是否走真实deviceid
        public PushEnvironment environment;
        /**
         * Defaults to true unless setBindHWAccountEnable2 turns it off.
         */
        public boolean bindHWAccountEnable = true;

        public Builder addThirdPartyRegisterWithSecret(String registerType, String appId, String appKey, String secret) {
            // Acts at once on the singleton instead of storing a field, so registrations happen
            // even before start.
            AccountHelper.getInstance().updateToken(registerType, appId, appKey, secret);
            return this;
        }

        public Builder addThirdPartyRegister(String registerType, String appId, String appKey) {
            return addThirdPartyRegisterWithSecret(registerType, appId, appKey, null);
        }

        public Builder setAppId2(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey2(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置环境
         */
        public Builder setEnvironment2(PushEnvironment environment) {
            this.environment = environment;
            // Also written at once to the static ClickSource.environment, which is updated even if
            // start is never called.
            ClickSource.environment = environment;
            return this;
        }

        public Builder setPublicKey2(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setShowLog(boolean showLog) {
            // One flag drives both LogUtils output and the config's debug field.
            LogUtils.enabled = showLog;
            this.debug = showLog;
            return this;
        }

        public Builder setDebug(boolean debug) {
            // Writes only AppConfig's debuggable flag; the debug field sent to the SDK config is
            // unchanged.
            AppConfig.INSTANCE.setDebuggable(debug);
            return this;
        }

        public Builder setCloseImmersive(boolean closeImmersive) {
            this.closeImmersive = closeImmersive;
            return this;
        }

        public Builder setChannel3(@ChannelUtils.CHANNEL String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAppName2(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setLocalTimeStamp2(boolean localTimeStamp) {
            this.localTimeStamp = localTimeStamp;
            return this;
        }

        public Builder setTestDevicesIdModel2(boolean testDevicesIdModel) {
            this.testDevicesIdModel = testDevicesIdModel;
            return this;
        }

        /**
         * 是否绑定华为账号
         */
        public Builder setBindHWAccountEnable2(boolean bindHWAccountEnable) {
            this.bindHWAccountEnable = bindHWAccountEnable;
            return this;
        }

        /**
         * 设置 COPPA 合规模式
         *
         * @param enableCoppa 是否开启 COPPA 合规模式
         */
        public Builder setEnableCoppa2(boolean enableCoppa) {
            this.enableCoppa = enableCoppa;
            return this;
        }

        public Builder setCertificates(InputStream[] certificates) {
            // The certificates are handed to CertificateStore right away, before start.
            CertificateStore.INSTANCE.setCertificates(certificates);
            return this;
        }

        public Builder setCertificateStrings(String[] certificates) {
            CertificateStore.INSTANCE.setCertificateStrings(certificates);
            return this;
        }

        public void start(Application application) {
            // start only calls initSdk, so both entry points do the same work.
            initSdk(application);
        }

        /**
         * Order matters here. The application must be stored first, because lifecycle
         * registration, the network receiver and init() all read it. SdkInitializer.init2 runs before
         * anything that uses the SDK config. AccountHelper.init() is not called directly; it waits
         * for the launch-dismiss broadcast registered below.
         */
        public final void initSdk(Application application) {
            //保存application
            AccountHelper.getInstance().application = application;
            // Sets the same string that getBuildNumber returns.
            AppConfig.INSTANCE.setChannel("6.7.63");
            //初始化IHumanSdk
            SdkInitializer.init2(application, new ZenriTecSDKConfig.Builder()
                    .setAppId(appId)
                    .setAppKey(appKey)
                    .setAppName(appName)
                    .setChannel(channel)
                    .setEnvironment(environment)
                    .setPublicKey(publicKey)
                    .setLocalTimeStamp(localTimeStamp)
                    .setTestDevicesIdModel(testDevicesIdModel)
                    .setBindHWAccountEnable(bindHWAccountEnable)
                    .isDebug(debug)
                    .isCloseImmersive(closeImmersive)
                    .setEnableCoppa(enableCoppa)
                    .build());
            // Needs the application field stored above, or no lifecycle callbacks are registered.
            AccountHelper.startLifecycleTracking(AccountHelper.getInstance());
            RouterCallback callback = new RouterCallback() {
                @Override
                public void routerCallback(@NotNull String action, @org.jetbrains.annotations.Nullable Bundle bundle) {
                    // Only the launch-dismiss action is acted on; any other action passing through
                    // this callback is ignored.
                    if (action.equals("ih_launch_dismiss_action")) {//开屏页结束
                        DeviceIdReporter deviceIdReporter = DeviceIdReporter.INSTANCE;
                        deviceIdReporter.checkDeviceId(application);
                        // Any Throwable from OAID setup is swallowed, so the MiveLix setup and
                        // init still run.
                        try {
                            OaidComponent.obtain().initialize(application);
                        } catch (Throwable throwable) {
                        }

                        MiveLixManager.getInstance().initialize(application);
                        // Deferred setup happens here; the started flag keeps a repeated init from
                        // running again.
                        AccountHelper.getInstance().init();
                        // Unregistering inside the callback makes the deferred setup run once per
                        // registration.
                        LocalBroadcastHelper.getInstance().unregister("ih_launch_dismiss_action", this);
                    }
                }
            };
            // Registered before the privacy, engine and config setup below, so nothing in init
            // runs until the launch-dismiss action arrives.
            LocalBroadcastHelper.getInstance().register("ih_launch_dismiss_action", callback);
            //隐私模块初始化
            PrivacyComponent.getComponent().initialize(application);

            //模块注册
            EngineFacade.getSharedEngine().withJsInterfaces(EventJsModule.class, WebBridgeModule.class, OperationModule.class, AccountJsModule.class);
            //初始化业务配置
            BusinessConfig.getInstance().initialize(application);
            // Initialize licensing based on the configured channel
            try {
                // The license component gets the configured channel and the debug flag; any
                // failure is logged and initSdk still returns normally.
                IHOTTLicenseComponent.INSTANCE.initialize(application, channel, debug);
            } catch (Throwable throwable) {
                LogUtils.error(throwable.getMessage());
            }
        }
    }


}
