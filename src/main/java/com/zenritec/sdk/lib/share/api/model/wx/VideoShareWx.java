package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** A video shared to WeChat: its URL (or its low-band one) and a thumbnail. */
public class VideoShareWx extends BaseShare {
    private String url;
    private String lowBanUrl;
    private Bitmap bitmap;

    public String getUrl() {
        return url;
    }

    public String getLowBanUrl() {
        return lowBanUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
