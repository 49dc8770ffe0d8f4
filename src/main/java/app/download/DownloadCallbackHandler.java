/*
 * A listener contract, extending SyncListenerBase, that receives a URL and a DownloadCallback,
 * either of which may be null.
 */
package app.download;

import base.SyncListenerBase;
import app.httpdns.DownloadCallback;

import org.jetbrains.annotations.Nullable;

public interface DownloadCallbackHandler extends SyncListenerBase {
    void onFileReady(@Nullable String url, @Nullable DownloadCallback callback);
}
