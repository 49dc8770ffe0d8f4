package com.zenritec.sdk.lib.utils;

/**
 * The stored form of the app's guid (see {@link GuidStore}).
 */
public class GuidBean {

    private String guid;

    public GuidBean(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
