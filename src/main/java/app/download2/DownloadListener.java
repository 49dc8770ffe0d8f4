/*
 * Receives a download task's outcome: two file paths when it completes, or a message on error.
 */
package app.download2;

import com.zenritec.sdk.lib.download.core.IHDownloadTask;

/**
 * @description 下载结果监听
 */
public interface DownloadListener {

  void onDownloadComplete(IHDownloadTask task, String apkPath, String propertyPath);

  void onDownloadError(IHDownloadTask task, String message);
}
