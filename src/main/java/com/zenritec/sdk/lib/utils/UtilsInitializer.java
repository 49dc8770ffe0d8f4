package com.zenritec.sdk.lib.utils;

import android.app.Application;

import app.storage.SpStorage;

/**
 * Initializes the utilities that need the application held by {@link AppUtils}: AppConfig's context
 * and the key-value storage.
 */
public final class UtilsInitializer {

    private UtilsInitializer() {
    }

    public static void init() {
        Application app = AppUtils.getApp();
        if (app != null) {
            AppConfig.INSTANCE.init(app);
            SpStorage.init(app);
        }
    }
}
