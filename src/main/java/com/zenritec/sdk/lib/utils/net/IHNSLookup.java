package com.zenritec.sdk.lib.utils.net;

/**
 * Result of a host lookup: the first address found and how long the lookup took, in ms.
 */
public class IHNSLookup {

    private String ip;

    private long lookupTime;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getLookupTime() {
        return lookupTime;
    }

    public void setLookupTime(long lookupTime) {
        this.lookupTime = lookupTime;
    }

    @Override
    public String toString() {
        return "IHNSLookup{ip='" + ip + "', lookupTime=" + lookupTime + '}';
    }
}
