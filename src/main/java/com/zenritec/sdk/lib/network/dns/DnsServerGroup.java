package com.zenritec.sdk.lib.network.dns;

/**
 * The DNS servers DnsUtils asks, in order, until one answers.
 */
public class DnsServerGroup {

    private final DnsServer[] servers;

    public DnsServerGroup(DnsServer[] servers) {
        this.servers = servers;
    }

    public DnsServer[] getServers() {
        return servers;
    }
}
