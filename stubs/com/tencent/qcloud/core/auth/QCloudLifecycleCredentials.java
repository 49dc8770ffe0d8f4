// Stands in for the Tencent COS SDK (not served by a registry): credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    String getSecretKey();

    /** The session token; null for permanent keys. */
    String getToken();

    /** Whether the credentials are still valid at this moment (seconds since the epoch). */
    boolean isValid(long nowSeconds);
}
