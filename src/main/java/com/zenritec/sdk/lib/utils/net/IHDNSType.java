package com.zenritec.sdk.lib.utils.net;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a host name is resolved (the server type HttpDnsResolver switches on): 1 the system resolver,
 * 2 the HTTPDNS servers, any other value the system resolver with HTTPDNS when it finds nothing.
 */
public final class IHDNSType {

    private IHDNSType() {
    }

    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
