/*
 * Starts the SDK from an Application and a ZenriTecSDKConfig, with init2 running every step in a
 * fixed order. It stores the application, registers the account broadcast actions and copies
 * config values into the CommonParams singleton. It then branches on the product type to choose
 * the request filter and the interceptor chains for three named API clients. After wiring the JS
 * engine, WebView URL mapping and activity-result forwarding, it initializes the feature modules
 * and reports the install location. Later steps read the product type and debuggable flag back
 * from CommonParams, so the config copy must run before them.
 */
package base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import abtest.ABTestComponent;
import account.AccountComponent;
import app.account.router.AccountRouteHandler;
import appsflyer.AppsFlyerComponent;
import app.audio.recorder.AudioRecorderComponent;
import broadcast.LocalBroadcastHelper;
import app.router.action.EngineFacade;
import environment.PushEnvironment;
import app.feedback.FeedbackComponent;
import firebase.FirebaseComponent;
import net.headers.HeaderInterceptor;
import app.request.params.FilterInterceptor;
import app.request.params.SignRuleInterceptor;
import jshandler.AppsFlyerInfoHandler;
import jshandler.EngineInfoHandler;
import jshandler.EventHandler;
import jshandler.LogHandler;
import lifecycle.LifecycleHelper;
import locale.LocaleUtils;
import app.network2.ApiClient;
import params.ParamHelper;
import pay.PayThirdProxy;
import app.platform2.PlatformComponent;
import recommend2.RecommendManager;
import app.security.SecurityGuard;
import statistics.StatisticsManager;
import webkit.UrlMapper;

import com.zenritec.sdk.lib.base.ZenriTecSDKConfig;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.environment.SdkEnvironment;
import com.zenritec.sdk.lib.network.dns.DnsHelper;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.CommonParams;
import com.zenritec.sdk.lib.utils.EnvType;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.UrlUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SdkInitializer {

  // @format:off
    /**
     * 初始化Sdk
     */
    public static void init2(@NonNull Application application, @NonNull ZenriTecSDKConfig config) {
        //设置全局Application
        AppUtils.setApplication(application);

        //启动本地广播模块
        LocalBroadcastHelper.getInstance().init(application, config.getDebug());
        // One handler instance serves all four actions and is registered right after the broadcast
        // helper is initialised.
        AccountRouteHandler accountRouteHandler = new AccountRouteHandler();
        for (String action : new String[]{"getAccessToken", "account_login_action", "account_logout_action", "ih_sdk_account_logout_action"}) {
            LocalBroadcastHelper.getInstance().registerHandler(action, accountRouteHandler);
        }

        //初始化应用环境
        NS_PUBLICK_KEY.setEnvironmentType(config.getmEnum());

        // Only the three known PushEnvironment values set a product type; any other value leaves
        // the product type unchanged, so neither staging branch below is taken.
        if (config.getmEnum() == PushEnvironment.IHEnvironmentTypeDevelopment) {
            CommonParams.instance.setProductType(EnvType.DEV);
        } else if (config.getmEnum() == PushEnvironment.IHEnvironmentTypeStaging) {
            CommonParams.instance.setProductType(EnvType.STAGING);
        } else if (config.getmEnum() == PushEnvironment.IHEnvironmentTypeProduction) {
            CommonParams.instance.setProductType(EnvType.PRODUCT);
        }

        //设置应用全局配置
        CommonParams.instance.setOverseas(config.isEnableCoppa());
        CommonParams.instance.setTestEnvironment(config.getCloseImmersive());
        CommonParams.instance.setDebuggable(config.getDebug());
        CommonParams.instance.setSdkVersion(config.getAppId());
        CommonParams.instance.setAppSecret(config.getAppKey());
        CommonParams.instance.setEncodedKey(config.getPublicKey());
        CommonParams.instance.setBrand(config.getAppName());
        CommonParams.instance.setAppName(config.getChannel());
        // Passes the string form of TimeUtils.getTime() rather than a config value.
        CommonParams.instance.initAppId(String.valueOf(TimeUtils.getTime()));
        CommonParams.instance.setLoggedIn(config.isLocalTimeStamp());
        CommonParams.instance.setPushEnabled(config.isBindHWAccountEnable());
        CommonParams.instance.setPrivacyAgreed(config.isDeviceIdTest());

        // If the SDK type is "4" or "6" (compared case-insensitively), or the app name is
        // "google", the language is forced to English.
        String type = SdkEnvironment.getDefault().getSdkType(AppUtils.getApplication());
        if(type.equalsIgnoreCase("4") || type.equalsIgnoreCase("6") || CommonParams.instance.getAppName().equalsIgnoreCase("google")){
            LocaleUtils.setLanguage(IHLanguageType.EN);
        }

        //启动Activity生命监听
        LifecycleHelper.getInstance().register(application);

        // The security guard is skipped entirely for SDK types 4 and 6; otherwise init runs before
        // verify.
        if(!(SdkEnvironment.getDefault().isSdkType4(application) || SdkEnvironment.getDefault().isSdkType6(application))){
            SecurityGuard.obtain().init(application);
            SecurityGuard.obtain().verify();
        }

        //初始化URL工具
        UrlUtils.init(application);

        // Web content debugging is only switched on here; when debuggable is false, the setting is
        // left as it was.
        if(CommonParams.instance.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // DNS setup runs on a ThreadManager thread, and any exception is only logged, so init2
        // continues whether or not it succeeds.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DnsHelper.init();
                } catch (Exception e) {
                    LogUtils.error(e.getMessage());
                }
            }
        });

        // Staging installs a predicate that rejects only requests whose path ends in
        // v3/get_region; other environments clear the filter instead.
        if (CommonParams.instance.getProductType() == EnvType.STAGING) {
            FilterInterceptor.installFilter(request -> isNotRegionRequest(request));
        } else {
            FilterInterceptor.clearFilter();
        }

        // In staging, FilterInterceptor is placed first in each of the three clients' lists; in
        // other environments the lists are the same without it.
        if (CommonParams.instance.getProductType() == EnvType.STAGING) {
            ApiClient.createClient("sdk_net_client_default", CommonParams.instance.isDebuggable(), "https://api.example", Arrays.asList(
                    new FilterInterceptor(),
                    new HeaderInterceptor(),
                    new SignRuleInterceptor(),
                    new ParamHelper.ParamInterceptor()));
            ApiClient.createClient("sdk_net_client_custom_param_default", CommonParams.instance.isDebuggable(), "https://api.example", Arrays.asList(
                    new FilterInterceptor(),
                    new ParamHelper.ParamInterceptor()));
            ApiClient.createClient("sdk_net_app_client_default", CommonParams.instance.isDebuggable(),"https://api.example", Collections.singletonList(
                    new FilterInterceptor()));
        } else {
            ApiClient.createClient("sdk_net_client_default", CommonParams.instance.isDebuggable(), "https://api.example", Arrays.asList(
                    new HeaderInterceptor(),
                    new SignRuleInterceptor(),
                    new ParamHelper.ParamInterceptor()));
            ApiClient.createClient("sdk_net_client_custom_param_default", CommonParams.instance.isDebuggable(),"https://api.example", Collections.singletonList(
                    new ParamHelper.ParamInterceptor()));
            // Outside staging, the app client is created with a null interceptor list rather than
            // an empty one.
            ApiClient.createClient("sdk_net_app_client_default", CommonParams.instance.isDebuggable(),"https://api.example", null);
        }

        // init js-engine
        EngineFacade.getSharedEngine().initialize(application);

        // register js handlers
        EngineFacade.getSharedEngine().registerJsHandlers(
                // engine 信息
                new EngineInfoHandler(),
                // appsflyer 信息
                new AppsFlyerInfoHandler(),
                // 日志打印
                new LogHandler(),
                // 上报事件
                new EventHandler()
        );

        //统一加载时，使用的url路径映射
        IHWebView.addUrlInterceptor(url ->{
            // Every URL that IHWebView loads passes through interceptUrl below.
            return interceptUrl(url);
        });

        IHBaseWebViewActivity.setOnActivityResultInterceptor(new IHBaseWebViewActivity.OnActivityResultInterceptor() {

            @Override
            public void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent intent) {
                // Each activity result from an IHBaseWebViewActivity goes to payment, AppsFlyer
                // and account, in that order, with the same arguments.
                PayThirdProxy.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
                AppsFlyerComponent.getResultHandler().onActivityResult(activity, requestCode, resultCode, intent);
                AccountComponent.getService().onActivityResult(activity, requestCode, resultCode, intent);
            }
        });

        // 初始化各模块
        initModules(application);
        // reportSourceDir tracks events through StatisticsManager, which initModules has already
        // initialized.
        reportSourceDir(application);
    }


    /**
     * A path such as /v3/get_region returns false, while /v3/login returns true.
     */
    public static Boolean isNotRegionRequest(Request request) {
        return !request.url().uri().getPath().endsWith("v3/get_region");
    }

    /**
     * Rewrites only http and https URLs through UrlMapper; null or empty input becomes "", and
     * other schemes such as file: are returned unchanged.
     */
    public static String interceptUrl(String url) {
        LogUtils.debug("ZenriTecSDK", "addUrlInterceptor befor url:" + url);
        String newUrl = url;
        if (TextUtils.isEmpty(newUrl)) {
            return "";
        }
        if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
            LogUtils.debug("ZenriTecSDK", "addUrlInterceptor after url:" + url);
            newUrl = UrlMapper.map(url, null);
            return newUrl;
        }
        return url;
    }


    /**
     * 初始化各模块
     */
    public static void initModules(Context context){
        //音频组件模块初始化
        AudioRecorderComponent.INSTANCE.initialize(context);
        //统计模块初始化
        StatisticsManager.getInstance().initialize(context);
        //账号模块初始化
        AccountComponent.getComponent().initialize(context);
        //支付模块初始化
        PayThirdProxy.getInstance().initialize(context);
        // The mall module is initialized after payment and before AppsFlyer, and is referenced by
        // its fully qualified name.
        mall.MallComponent.getInstance().initialize(context);
        //AppsFlyer模块初始化
        AppsFlyerComponent.getInstance().initialize(context);
        //平台模块初始化
        PlatformComponent.getInstance().initialize(context);
        // 推荐模块初始化
        RecommendManager.getInstance().initialize(context);
        //A/B测试模块初始化
        ABTestComponent.getInstance().initialize(context);
        FeedbackComponent.obtain().initialize(context);
        // Firebase初始化
        FirebaseComponent.getInstance().initialize(context);
    }

    /**
     * 安装包不在/data/app/下时上报source_dir
     */
    public static void reportSourceDir(Context context) {
        // Any exception, including a missing package in getApplicationInfo, is reported as an
        // error event instead of being thrown.
        try {
            ApplicationInfo applicationInfo = null;
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = applicationInfo.sourceDir;
            //不为空并且是/data/app/打头的就不上报
            if (!TextUtils.isEmpty(sourceDir) && sourceDir.startsWith("/data/app/")) {
                return;
            }
            Map<String, Object> param = new HashMap<>();
            param.put("source_dir", sourceDir);
            StatisticsManager.getInstance().trackEventWithParams("ih_sdk_statistics_source_dir", param);
            return;
        } catch (Exception e) {
            // The error event records the package name and the exception message in place of the
            // source directory.
            Map<String, Object> param = new HashMap<>();
            param.put("package_name", context.getPackageName());
            param.put("error_message", e.getMessage());
            StatisticsManager.getInstance().trackEventWithParams("ih_sdk_statistics_source_dir_error", param);
            return;
        }
    }
}
