package com.zenritec.sdk.lib.network.dns;

import android.net.Uri;

import com.zenritec.sdk.lib.utils.LogUtils;

/**
 * Records a request that failed on its resolved address: logs it and drops the host's cached
 * address so the next lookup asks again.
 */
public final class DnsFailureLogger {

    private DnsFailureLogger() {
    }

    public static void logFailure(String url) {
        LogUtils.error("DnsFailureLogger", "request failed: " + url);
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null) {
            DnsCache.remove(host);
        }
    }
}
