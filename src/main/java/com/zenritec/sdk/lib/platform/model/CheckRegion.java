package com.zenritec.sdk.lib.platform.model;

/**
 * Result of the platform's region lookup: the area code and the region of this device.
 */
public class CheckRegion {

    private String areacode;

    private String region;

    public String getAreacode() {
        return areacode;
    }

    public String getRegion() {
        return region;
    }
}
