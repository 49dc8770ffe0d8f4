// Stands in for the Tencent COS SDK (not served by a registry): a credential provider that asks its
// subclass for new credentials when it has none or they expired, and keeps them until then.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || !credentials.isValid(System.currentTimeMillis() / 1000)) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
