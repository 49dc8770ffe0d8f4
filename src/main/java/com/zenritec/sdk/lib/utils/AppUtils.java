package com.zenritec.sdk.lib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for the whole SDK; the SDK start sets it with {@link #setApplication}.
 */
public final class AppUtils {

    private static volatile Application application;

    private AppUtils() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApp() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }
}
