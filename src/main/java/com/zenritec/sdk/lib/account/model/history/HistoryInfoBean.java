/*
 * Read-only carrier of one login history entry, with getters only and fields filled by direct
 * writes. The account details sit in the nested UserInfo, which may be absent, so callers check
 * getUser_info() for null before reading through it.
 */
package com.zenritec.sdk.lib.account.model.history;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * One entry of the login history the account backend returns (LoginOrderResultBean.order).
 */
@Keep
public class HistoryInfoBean {
    @Nullable
    private String last_login_ip;
    /**
     * score and last_login_ts are primitives, so an absent value reads as 0 rather than null.
     */
    private int score;
    private long last_login_ts;
    /**
     * Null when the entry carries no account part.
     */
    @Nullable
    private UserInfo user_info;

    @Nullable
    public String getLast_login_ip() {
        return last_login_ip;
    }

    public int getScore() {
        return score;
    }

    public long getLast_login_ts() {
        return last_login_ts;
    }

    @Nullable
    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * The account part of a history entry.
     */
    @Keep
    public static class UserInfo {
        @Nullable
        private String safemobile;
        @Nullable
        private String safeemail;
        @Nullable
        private String show_uid;
        @Nullable
        private String userid;
        @Nullable
        private String third_nickname;
        /**
         * A boxed Long, unlike last_login_ts, so a missing registration time stays null and is not
         * mistaken for 0.
         */
        @Nullable
        private Long register_ts;
        @Nullable
        private String channelid;

        @Nullable
        public String getSafemobile() {
            return safemobile;
        }

        @Nullable
        public String getSafeemail() {
            return safeemail;
        }

        @Nullable
        public String getShow_uid() {
            return show_uid;
        }

        @Nullable
        public String getUserid() {
            return userid;
        }

        @Nullable
        public String getThird_nickname() {
            return third_nickname;
        }

        @Nullable
        public Long getRegister_ts() {
            return register_ts;
        }

        @Nullable
        public String getChannelid() {
            return channelid;
        }
    }
}
