package app.httpdns;

import com.zenritec.sdk.lib.utils.net.IHNSLookup;

/**
 * Receives the result of {@link DnsResolver#lookupAsync}; null when the host could not be taken
 * from the uri or the lookup failed.
 */
public interface LookupCallback {
    void onLookup(IHNSLookup result, int serverType);
}
