/*
 * Holds a link share for WeChat: the constructor fixes the page URL and puts title and description
 * into BaseShare, while the thumbnail is attached afterwards through setBitmap.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** A web page shared to WeChat, with an optional thumbnail. */
public class LinkShareWx extends BaseShare {
    private final String url;
    /**
     * Thumbnail; null until setBitmap is called.
     */
    private Bitmap bitmap;

    public LinkShareWx(String url, String title, String description) {
        this.url = url;
        setTitle(title);
        setDescritp(description);
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
