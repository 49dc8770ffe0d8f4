/*
 * Logs a failure message and, when a listener is given, wraps the message and a numeric code in a
 * FailMessage and passes it to the listener's onFail.
 */
package app.pay;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.utils.LogUtils;

import app.account.callback.FailureListener;

public class FailureNotifier {
    public void notifyFailure(String message, FailureListener callback) {
        // Uses 102 as the default code.
        notifyFailureWithCode(102, message, callback);
    }

    public void notifyFailureWithCode(int errorCode, String message, FailureListener callback) {
        LogUtils.info("acme_account",message);
        if (callback != null) {
            FailMessage fail = new FailMessage();
            fail.setMessage(message);
            fail.setCode(errorCode);
            callback.onFail(fail);
        }
    }
}
