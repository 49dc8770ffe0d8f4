package paycallback;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;

import app.account.callback.FailureListener;

/**
 * Receives the outcome of one payment. It is also a FailureListener, so the shared failure helpers
 * can report to it: onFail goes to onPayFail.
 */
public interface PayCallback extends FailureListener {
    void onPaySuccess(PayResultMessage payResultMessage);

    void onPayFail(FailMessage failMessage);

    @Override
    default void onFail(FailMessage message) {
        onPayFail(message);
    }
}
