package com.zenritec.sdk.lib.statistics.model;

import com.google.gson.Gson;

/**
 * One network request to report to statistics: the url, the server ip and its DNS lookup time, and
 * the response code and message. toString gives it as JSON, the body of the report.
 */
public class IHNetworkEvent {

    private String url;
    private String ip;
    private String lookupTime;
    private String respCode;
    private String respMessage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLookupTime() {
        return lookupTime;
    }

    public void setLookupTime(String lookupTime) {
        this.lookupTime = lookupTime;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
