package com.zenritec.sdk.lib.platform.model;

import java.util.List;

/**
 * One of the vendor's apps as the platform backend lists it: app id, package (app_scheme),
 * download url, the market channels it is published in, icon and names.
 */
public class AppInfo {

    private String appid;

    private String app_scheme;

    private String app_url;

    private List<String> android_channel;

    private IconThumb icon_thumb;

    private String name_cn;

    private String name_en;

    public String getAppid() {
        return appid;
    }

    public String getApp_scheme() {
        return app_scheme;
    }

    public String getApp_url() {
        return app_url;
    }

    public List<String> getAndroid_channel() {
        return android_channel;
    }

    public IconThumb getIcon_thumb() {
        return icon_thumb;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    /**
     * The app's icon.
     */
    public static class IconThumb {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
