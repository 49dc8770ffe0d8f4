package com.zenritec.sdk.lib.platform.model;

import android.content.pm.ProviderInfo;

/**
 * A sibling app this app can share with: its package, its platform info, and its union-id
 * provider (null when the app is not installed).
 */
public class SupportAppInfo {

    private String packageName;

    private AppInfo appInfo;

    private ProviderInfo providerInfo;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }
}
