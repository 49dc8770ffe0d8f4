package com.zenritec.sdk.lib.account.model;

import androidx.annotation.Keep;

/**
 * The login ticket the account backend gives for an app access token (AccountApi.getTicket): the
 * account, the ticket and its lifetime in seconds, the privacy status, a pass ticket when the account
 * may still set its password, and newuser above 0 for an account made by this request.
 */
@Keep
public class TicketInfo {
    private String userid;
    private String ticket;
    private int expire;
    private int pvcstatus;
    private String passticket;
    private int newuser;

    public String getUserid() {
        return userid;
    }

    public String getTicket() {
        return ticket;
    }

    public int getExpire() {
        return expire;
    }

    public int getPvcstatus() {
        return pvcstatus;
    }

    public String getPassticket() {
        return passticket;
    }

    public int getNewuser() {
        return newuser;
    }
}
