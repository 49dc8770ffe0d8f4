package com.zenritec.sdk.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the app's guid in the app's preferences, as the JSON of a {@link GuidBean}.
 */
public final class GuidStore {

    public static final String GUID_KEY = "ih_sdk_guid";

    private static final String PREFS = "ih_sdk_guid_store";

    private static volatile GuidStore instance;

    private final Gson gson = new Gson();

    private GuidStore() {
    }

    public static GuidStore getInstance() {
        if (instance == null) {
            synchronized (GuidStore.class) {
                if (instance == null) {
                    instance = new GuidStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppUtils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The guid stored under {@link #GUID_KEY}, or null when none is stored.
     */
    public GuidBean getGuidBean() {
        String json = prefs().getString(GUID_KEY, null);
        return json == null ? null : gson.fromJson(json, GuidBean.class);
    }

    public void saveGuidBean(String key, GuidBean bean) {
        prefs().edit().putString(key, gson.toJson(bean)).apply();
    }
}
