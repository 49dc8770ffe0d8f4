/*
 * Always returns and logs PRODUCTION; the DEV value it starts with is overwritten before use.
 */
package org.cocos2dx.lua;

import android.util.Log;

public class EnvironmentHelper {

    public static EnvironmentType getEnvironment() {
        EnvironmentType env = EnvironmentType.DEV;
        // Android 平台当前按照生产环境处理
        env = EnvironmentType.PRODUCTION;
        Log.d("EnvironmentType", "env :"+ env);
        return env;
    }
}
