/*
 * Rebuilds the DNS state at start: it clears cached addresses, turns each non-null system DNS
 * server address into a PlainDnsServer, and installs them all in DnsManager as one group.
 */
package com.zenritec.sdk.lib.network.dns;

import android.content.Context;

import com.zenritec.sdk.lib.utils.AppUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.network.NetworkUtils2;

/**
 * Start-up DNS setup: empties DnsCache and gives DnsManager the active network's DNS servers.
 */
public final class DnsHelper {

    private DnsHelper() {
    }

    public static void init() {
        DnsCache.clear();
        Context context = AppUtils.getContext();
        List<InetAddress> systemServers = NetworkUtils2.Companion.getDnsServers(context);
        List<DnsServer> servers = new ArrayList<>();
        if (systemServers != null) {
            for (InetAddress address : systemServers) {
                if (address != null) {
                    servers.add(new PlainDnsServer(address.getHostAddress()));
                }
            }
        }
        // With no system servers the group is empty rather than null; setServers also clears the
        // cache again.
        DnsManager.setServers(new DnsServerGroup(servers.toArray(new DnsServer[0])));
    }
}
