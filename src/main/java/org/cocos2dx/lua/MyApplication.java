package org.cocos2dx.lua;

import android.app.Application;

/**
 * The Application: reads the build's channel and starts the SDK.
 */
public class MyApplication extends Application {
    private static String channel = "";

    @Override
    public void onCreate() {
        super.onCreate();
        BuildConfigHelper.init(this);
        channel = BuildConfigHelper.getString("channel");
    }

    public static String getChannel() {
        return channel;
    }
}
