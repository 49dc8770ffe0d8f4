package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's helper: there is no GL thread here, so GL-thread work runs on the main looper.
 */
public class Cocos2dxHelper {
    private static final Handler glHandler = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
