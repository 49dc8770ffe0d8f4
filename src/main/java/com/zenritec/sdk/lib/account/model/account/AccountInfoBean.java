/*
 * Read-only carrier of one account reply: every field is private with a getter but no setter or
 * value-taking constructor, so values arrive only by writing the fields directly, as a reflective
 * JSON deserializer does. @Keep stops code shrinking from removing or renaming them.
 */
package com.zenritec.sdk.lib.account.model.account;

import androidx.annotation.Keep;

/**
 * What the account backend answers to a login, sign-up or bind: the account and its user token.
 * is_new is 1 for an account made by this call.
 */
@Keep
public class AccountInfoBean {
    /**
     * A field the reply leaves out stays at the Java default: null for the strings and 0 for the
     * ints.
     */
    private String userid;
    private String utoken;
    private String show_uid;
    private String mobile;
    private String email;
    private String channelid;
    private String nickname;
    private String region;
    private String ticket;
    private int pvcstatus;
    private int expire;
    /**
     * A missing is_new reads as 0, the same as for an account that already existed.
     */
    private int is_new;
    private int realname;
    private int has_passwd;
    private int need_mobile;

    public String getUserid() {
        return userid;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getShow_uid() {
        return show_uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRegion() {
        return region;
    }

    public String getTicket() {
        return ticket;
    }

    public int getPvcstatus() {
        return pvcstatus;
    }

    public int getExpire() {
        return expire;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getRealname() {
        return realname;
    }

    public int getHas_passwd() {
        return has_passwd;
    }

    public int getNeed_mobile() {
        return need_mobile;
    }
}
