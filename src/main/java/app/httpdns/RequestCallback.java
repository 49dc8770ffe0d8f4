package app.httpdns;

import com.zenritec.sdk.lib.model.FailMessage;

/**
 * Receives the reply body of {@link DnsResolver#request}, or the failure.
 */
public interface RequestCallback {
    void onSuccess(String data);

    void onFailure(FailMessage failMessage);
}
