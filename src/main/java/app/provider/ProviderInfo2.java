package app.provider;

import base.SyncListenerBase;

import org.jetbrains.annotations.NotNull;

public interface ProviderInfo2 extends SyncListenerBase {
    /**
     * Declared non-null, so implementations must never return null here.
     */
    @NotNull
    String getSdkVersion();
}
