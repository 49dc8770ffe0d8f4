package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** An image file on this device shared to QQ. */
public class ImageShareQQ extends BaseShare {
    private final String localImageUrl;

    public ImageShareQQ(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }
}
