/*
 * Static holder of the DNS server group; setting a new group also empties DnsCache.
 */
package com.zenritec.sdk.lib.network.dns;

/**
 * Holds the DNS servers that DnsUtils asks.
 */
public final class DnsManager {

    /**
     * volatile so that readers on any thread see the latest group.
     */
    private static volatile DnsServerGroup servers = new DnsServerGroup(new DnsServer[0]);

    private DnsManager() {
    }

    public static void setServers(DnsServerGroup group) {
        servers = group;
        DnsCache.clear();
    }

    public static DnsServerGroup getServers() {
        return servers;
    }
}
