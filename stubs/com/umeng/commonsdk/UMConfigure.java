// Stand-in for the Umeng common SDK's UMConfigure (no registry here serves the Umeng push SDK the code is written
// for). It keeps the app key and secret it is started with; PushAgent refuses to register before init.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String pushSecret;

    public static void preInit(Context context, String appkey, String channel) {
        appKey = appkey;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
        UMConfigure.pushSecret = pushSecret;
    }

    /** True once init ran with a key and a secret. */
    public static boolean isInit() {
        return appKey != null && !appKey.isEmpty() && pushSecret != null && !pushSecret.isEmpty();
    }
}
