/*
 * Adds a success callback with a result message, so every implementer must also handle onFail.
 */
package app.account.callback;

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

public interface SuccessListener extends FailureListener {
    void onSuccess(final ResultMessage message);
}
