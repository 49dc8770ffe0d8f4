package com.zenritec.sdk.lib.account.model.ott;

import androidx.annotation.Keep;

/**
 * The address an OTT (TV) login shows as a QR code, and how long it stays valid in seconds.
 */
@Keep
public class OttLoginUrlbean {
    private String url;
    private int expire;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
