package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * A WeChat mini-program card: the program's original id (userName), the page path, the program
 * type (0 release, 1 test, 2 preview) and a thumbnail.
 */
public class MiniProgramShareWx extends BaseShare {
    private final String path;
    private final String userName;
    private final int miniType;
    private Bitmap bitmap;

    public MiniProgramShareWx(String title, String description, String path, String userName, int miniType, String appName) {
        setTitle(title);
        setDescritp(description);
        setAppName(appName);
        this.path = path;
        this.userName = userName;
        this.miniType = miniType;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public int getMiniType() {
        return miniType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
