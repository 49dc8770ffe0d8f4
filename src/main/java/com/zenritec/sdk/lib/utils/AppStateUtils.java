package com.zenritec.sdk.lib.utils;

import lifecycle.SessionManager;

/**
 * Whether the app is in the foreground, as the activity trackers report it (onForeground when the
 * first activity starts, onBackground when the last one stops). Only a change of state is passed
 * on to SessionManager's listeners, so several trackers may report the same change.
 */
public class AppStateUtils {

    private static volatile boolean foreground = false;

    public static synchronized void onForeground() {
        if (!foreground) {
            foreground = true;
            SessionManager.instance.notifyForeground();
        }
    }

    public static synchronized void onBackground() {
        if (foreground) {
            foreground = false;
            SessionManager.instance.notifyBackground();
        }
    }

    public static boolean isInBackground() {
        return !foreground;
    }
}
