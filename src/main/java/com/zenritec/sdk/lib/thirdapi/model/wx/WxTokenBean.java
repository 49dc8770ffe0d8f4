/*
 * The fields keep the snake_case names of WeChat's JSON reply and have only getters and no
 * constructor arguments, so an instance is filled by deserializing that reply.
 */
package com.zenritec.sdk.lib.thirdapi.model.wx;

/**
 * WeChat's answer to an OAuth access-token request.
 */
public class WxTokenBean {

    private String access_token;
    /**
     * Token lifetime in seconds, as WeChat's OAuth reply gives it.
     */
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }
}
