package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** Music shared to QQ: title, summary, the page's URL, an image URL and the audio's URL. */
public class MusicShareQQ extends BaseShare {
    private final String targetUrl;
    private final String imageUrl;
    private final String musicUrl;

    public MusicShareQQ(String title, String summary, String targetUrl, String imageUrl, String musicUrl) {
        setTitle(title);
        setDescritp(summary);
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.musicUrl = musicUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
