package app.httpdns;

/**
 * Receives the outcome of {@link DnsResolver#download}: success, the saved file's path and a
 * message.
 */
public interface DownloadCallback {
    void onResult(boolean result, String path, String message);
}
