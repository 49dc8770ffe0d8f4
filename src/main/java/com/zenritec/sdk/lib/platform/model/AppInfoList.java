package com.zenritec.sdk.lib.platform.model;

import java.util.List;

/**
 * The platform backend's list of the vendor's apps.
 */
public class AppInfoList {

    private List<AppInfo> appInfoList;

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }
}
