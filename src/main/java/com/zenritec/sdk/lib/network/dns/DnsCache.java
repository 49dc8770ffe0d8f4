/*
 * Shared static map from each host to one address and its expiry instant. get drops an expired
 * entry when it is read, and remove and clear drop entries early.
 */
package com.zenritec.sdk.lib.network.dns;

import android.os.SystemClock;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses DnsUtils resolved, per host, until their time to live runs out.
 */
public final class DnsCache {

    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();

    private DnsCache() {
    }

    public static InetAddress get(String host) {
        Entry entry = CACHE.get(host);
        if (entry == null) {
            return null;
        }
        // elapsedRealtime counts from boot and ignores changes to the wall clock, so setting the
        // device time neither extends nor cuts short an entry.
        if (SystemClock.elapsedRealtime() >= entry.expiresAt) {
            CACHE.remove(host);
            return null;
        }
        return entry.address;
    }

    public static void put(String host, InetAddress address, long ttlSeconds) {
        // For example, at elapsed 5,000 ms a TTL of 30 s gives expiresAt 35,000 ms, while a TTL of
        // 0 makes the entry expire at once.
        CACHE.put(host, new Entry(address, SystemClock.elapsedRealtime() + ttlSeconds * 1000L));
    }

    public static void remove(String host) {
        CACHE.remove(host);
    }

    public static void clear() {
        CACHE.clear();
    }

    private static final class Entry {
        final InetAddress address;
        final long expiresAt;

        Entry(InetAddress address, long expiresAt) {
            this.address = address;
            this.expiresAt = expiresAt;
        }
    }
}
