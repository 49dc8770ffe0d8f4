package com.zenritec.sdk.lib.network.dns;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A DNS server that DnsUtils can ask for a host's IPv4 addresses.
 */
public interface DnsServer {

    /**
     * The host's addresses and their time to live; an empty answer when the server knows none.
     */
    DnsAnswer query(String host) throws IOException;

    /** Addresses of one answer, valid for ttlSeconds. */
    final class DnsAnswer {
        public final InetAddress[] addresses;
        public final long ttlSeconds;

        public DnsAnswer(InetAddress[] addresses, long ttlSeconds) {
            this.addresses = addresses;
            this.ttlSeconds = ttlSeconds;
        }
    }
}
