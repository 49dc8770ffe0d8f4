/*
 * Immutable, flattened form of one login history entry: the constructor takes the entry's own
 * values (ip, score, last login time) and its account part in one call. Every field is final and
 * set once there, and the getters only read them back.
 */
package com.zenritec.sdk.lib.account.model.history;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * One account that logged in on this device before, as the login history shows it (mobile and
 * email already masked).
 */
@Keep
public class IHHistoryUser {
    @Nullable
    private final String ip;
    private final int score;
    private final long lastLoginTs;
    @Nullable
    private final String mobile;
    @Nullable
    private final String email;
    @Nullable
    private final String showUid;
    @Nullable
    private final String userid;
    @Nullable
    private final String thirdNickname;
    /**
     * Boxed so that a missing registration time stays null, while lastLoginTs is a primitive whose
     * absence can only read as 0.
     */
    @Nullable
    private final Long registerTs;
    @Nullable
    private final String channelid;

    /**
     * Most parameters are nullable Strings in a fixed order, so swapping two of them, mobile and
     * email for instance, still compiles and silently stores the wrong value.
     */
    public IHHistoryUser(@Nullable String ip, int score, long lastLoginTs, @Nullable String mobile,
                         @Nullable String email, @Nullable String showUid, @Nullable String userid,
                         @Nullable String thirdNickname, @Nullable Long registerTs, @Nullable String channelid) {
        this.ip = ip;
        this.score = score;
        this.lastLoginTs = lastLoginTs;
        this.mobile = mobile;
        this.email = email;
        this.showUid = showUid;
        this.userid = userid;
        this.thirdNickname = thirdNickname;
        this.registerTs = registerTs;
        this.channelid = channelid;
    }

    @Nullable
    public String getIp() {
        return ip;
    }

    public int getScore() {
        return score;
    }

    public long getLastLoginTs() {
        return lastLoginTs;
    }

    @Nullable
    public String getMobile() {
        return mobile;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getShowUid() {
        return showUid;
    }

    @Nullable
    public String getUserid() {
        return userid;
    }

    @Nullable
    public String getThirdNickname() {
        return thirdNickname;
    }

    @Nullable
    public Long getRegisterTs() {
        return registerTs;
    }

    @Nullable
    public String getChannelid() {
        return channelid;
    }
}
