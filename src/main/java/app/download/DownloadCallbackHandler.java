package app.download;

import app.base.SyncListenerBase;
import app.callback.DownloadCallback;

import org.jetbrains.annotations.Nullable;

/**
 * Both arguments are nullable, so implementations must cope with a missing url or callback.
 */
public interface DownloadCallbackHandler extends SyncListenerBase {
    void onFileReady(@Nullable String url, @Nullable DownloadCallback callback);
}
