package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** An image shared to WeChat, given as bytes, a bitmap or a file path. */
public class ImageShareWx extends BaseShare {
    private byte[] bytes;
    private Bitmap bitmap;
    private String path;

    public ImageShareWx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
