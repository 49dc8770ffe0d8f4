package com.zenritec.sdk.lib.account.model.account;

import androidx.annotation.Keep;

/**
 * The app access token of the logged-in account as the account backend hands it out: the token,
 * the refresh token, its lifetime in seconds and when it was made (epoch seconds).
 */
@Keep
public class AccessTokenBean {
    private String access_token;
    private String refresh_token;
    private int expires_in;
    private int create_time;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }
}
