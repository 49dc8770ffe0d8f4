/*
 * Holds a music share for WeChat: the constructor fixes the page URL and puts the title into
 * BaseShare, and description, scene and the other common fields are left to BaseShare's setters.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** Music shared to WeChat: the page's URL (or its low-band one), the data URLs and a thumbnail. */
public class MusicShareWx extends BaseShare {
    private final String url;
    private String lowBanUrl;
    private String musicDataUrl;
    private String musicLowBandDataUrl;
    /**
     * Thumbnail; null until setBitmap is called.
     */
    private Bitmap bitmap;

    public MusicShareWx(String url, String title) {
        this.url = url;
        setTitle(title);
    }

    public String getUrl() {
        return url;
    }

    public String getLowBanUrl() {
        return lowBanUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
