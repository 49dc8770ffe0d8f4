package com.zenritec.sdk.lib.network.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.LogUtils;

import java.net.InetAddress;

import sign.AbTestHostAdapter;

/**
 * Host lookups: through the DNS servers of DnsManager (with DnsCache), or the system resolver.
 * While the local host setting of AbTestHostAdapter is on, every host resolves to the local host,
 * and no DNS server is asked.
 */
public final class DnsUtils {

    private DnsUtils() {
    }

    /**
     * The host's first IPv4 address from the configured DNS servers, or null when none answers.
     */
    public static InetAddress resolveHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        InetAddress local = localAddress();
        if (local != null) {
            return local;
        }
        InetAddress cached = DnsCache.get(host);
        if (cached != null) {
            return cached;
        }
        for (DnsServer server : DnsManager.getServers().getServers()) {
            try {
                DnsServer.DnsAnswer answer = server.query(host);
                if (answer.addresses.length > 0) {
                    DnsCache.put(host, answer.addresses[0], answer.ttlSeconds);
                    return answer.addresses[0];
                }
            } catch (Exception e) {
                LogUtils.error("DnsUtils", "dns query of " + host + " failed: " + e);
            }
        }
        return null;
    }

    /**
     * Looks up the url's host with the system resolver: {ip, lookup time in ms}, or null.
     */
    public static String[] lookup(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        long start = System.currentTimeMillis();
        try {
            InetAddress local = localAddress();
            InetAddress address = local != null ? local : InetAddress.getByName(host);
            return new String[]{address.getHostAddress(), String.valueOf(System.currentTimeMillis() - start)};
        } catch (Exception e) {
            return null;
        }
    }

    private static InetAddress localAddress() {
        String localHost = AbTestHostAdapter.getLocalHost();
        if (TextUtils.isEmpty(localHost)) {
            return null;
        }
        try {
            String host = Uri.parse(localHost).getHost();
            return host == null ? null : InetAddress.getByName(host);
        } catch (Exception e) {
            return null;
        }
    }
}
