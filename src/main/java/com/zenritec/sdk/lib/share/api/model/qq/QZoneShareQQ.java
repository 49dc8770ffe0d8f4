package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

import java.util.ArrayList;

/** A web page shared to QZone: title, summary, the page's URL and a list of image URLs. */
public class QZoneShareQQ extends BaseShare {
    private final String targetUrl;
    private final ArrayList<String> imgArrs;

    public QZoneShareQQ(String title, String summary, String targetUrl, ArrayList<String> imgArrs) {
        setTitle(title);
        setDescritp(summary);
        this.targetUrl = targetUrl;
        this.imgArrs = imgArrs;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ArrayList<String> getImgArrs() {
        return imgArrs;
    }
}
