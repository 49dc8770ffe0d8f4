package com.zenritec.sdk.lib.account.model.third;

/** The QQ authorization as the QQ SDK answers it (JSON): token, open id, union id, pay token, lifetime. */
public class QqTokenBean {
    private String access_token;
    private String openid;
    private String unionid;
    private String pay_token;
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
