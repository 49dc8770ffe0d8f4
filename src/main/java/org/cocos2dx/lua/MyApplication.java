/*
 * Runs once per process before any activity. It loads the build settings, stores the channel, and
 * starts the SDK parts in order: SdkManager first, then the account builder, the edu and aircraft
 * SDKs, the JS module, SdkBridge, cloud storage and benefits. AppActivity reads the channel via
 * getChannel.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.zenritec.pinyin.R;

import com.zenritec.sdk.lib.utils.SdkManager;

import app.account.AccountHelper;
import app.benefit.BenefitReceiver;
import app.bridge.SdkBridge;
import app.cloud.CosFacade;
import environment.PushEnvironment;

/**
 * The Application: reads the build's settings (assets/build_config.json) and starts the SDK.
 */
public class MyApplication extends Application {
    /**
     * Stays empty until onCreate reads it from the build settings.
     */
    private static String channel = "";

    @Override
    public void onCreate() {
        super.onCreate();
        BuildConfigHelper.init(this);
        channel = BuildConfigHelper.getString("channel");
        // A single flag drives both the account SDK's logging and its debug mode.
        boolean debug = BuildConfigHelper.getBoolean("debug");
        SdkManager.getSdkInstance().init(this);
        // PushEnvironment.valueOf throws when "environment" does not name a constant exactly,
        // which stops startup.
        new AccountHelper.Builder()
                .setAppId2(BuildConfigHelper.getString("app_id"))
                .setAppKey2(BuildConfigHelper.getString("app_key"))
                .setPublicKey2(BuildConfigHelper.getString("public_key"))
                .setEnvironment2(PushEnvironment.valueOf(BuildConfigHelper.getString("environment")))
                .setShowLog(debug)
                .setDebug(debug)
                .setChannel3(ChannelHelper.convertToSdkChannel(channel))
                .setAppName2(getString(R.string.app_name))
                .start(this);
        app.edu.EduSdkImpl.obtain().initialize(this);
        app.edu.EduSdkLiteImpl.obtain().initialize(this);
        app.aircraft.SdkWrapper.obtain().initialize(this);
        app.router.action.EngineFacade.getSharedEngine().withJsInterfaces(app.sn.SnModule.class);
        SdkBridge.init(this, BuildConfigHelper.getString("app_id"),
                PushEnvironment.valueOf(BuildConfigHelper.getString("environment")));
        CosFacade.get().initialize(this);
        // The setting is a comma-separated list; for example "a,b" configures the types "a" and
        // "b".
        CosFacade.get().configure(BuildConfigHelper.getString("cos_service_types").split(","), true);
        BenefitReceiver.getInstance().initialize(this);
    }

    public static String getChannel() {
        return channel;
    }
}
