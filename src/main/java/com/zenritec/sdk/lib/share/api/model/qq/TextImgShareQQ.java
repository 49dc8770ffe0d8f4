package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** A web page shared to QQ: title, summary, the page's URL and an image URL. */
public class TextImgShareQQ extends BaseShare {
    private final String targetUrl;
    private final String imageUrl;

    public TextImgShareQQ(String title, String summary, String targetUrl, String imageUrl) {
        setTitle(title);
        setDescritp(summary);
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
