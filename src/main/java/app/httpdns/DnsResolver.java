package app.httpdns;

import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import java.util.Map;

import app.config3.AppConfig;

/**
 * HTTP requests, downloads, host lookups and reply-signature checks offered to the bridges;
 * implemented by HttpDnsResolver.
 */
public interface DnsResolver {

    /** Whether the reply's {@code result._s} signature block checks out for the url. */
    boolean verifyResponse(String body, String url);

    /** As {@link #verifyResponse}, off the calling thread, answering on the main thread. */
    void verify(String body, String url, CheckCallback callback);

    /** Downloads url into the folder targetDir (the app's files folder when empty). */
    void download(String url, String targetDir, DownloadCallback callback);

    void downloadToDir(String url, String targetDir, DownloadCallback callback);

    /** Sends a GET or POST ("post") request: jsonParams as a JSON body, params as form/query. */
    void request(String url, Map<String, String> jsonParams, Map<String, String> params, String method,
                 RequestCallback callback);

    /** As {@link #request}, with a timeout config kept for the url. */
    void requestWithConfig(String url, Map<String, String> jsonParams, Map<String, String> params, String method,
                           AppConfig config, RequestCallback callback);

    /** Resolves the uri's host: 1 the system resolver, 2 the configured DNS servers, else both. */
    void lookupAsync(String uri, int serverType, LookupCallback callback);

    IHNSLookup lookupSync(String uri, int serverType);

    void initialize();

    void initialize(AppConfig config);

    void disable();
}
