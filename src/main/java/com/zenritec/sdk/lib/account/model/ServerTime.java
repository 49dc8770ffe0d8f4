package com.zenritec.sdk.lib.account.model;

/**
 * The backend's current time, in seconds since the epoch.
 */
public class ServerTime {

    private long currenttime;

    public long getCurrenttime() {
        return currenttime;
    }
}
