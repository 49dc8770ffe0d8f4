/*
 * Declares the single failure callback, which receives a fail message object.
 */
package app.account.callback;

import com.zenritec.sdk.lib.model.FailMessage;

public interface FailureListener {
    void onFail(final FailMessage message);
}
