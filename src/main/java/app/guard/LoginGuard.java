/*
 * Offers two static helpers: a fast-click guard that reports error 100006 to a listener, and a
 * factory that configures QqApi and then creates a client.
 */
package app.guard;

import android.app.Activity;
import android.os.Build;

import app.account.callback.FailureListener;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.utils.ClickUtils;

import qqsdk.QqApi;

public class LoginGuard {

    /**
     * Returns true only when isFastClick does; in that case a non-null listener also receives code
     * 100006 with its mapped message.
     */
    public static boolean rejectWhenUnavailable(FailureListener events) {
        if (!ClickUtils.isFastClick()) {
            return false;
        }
        if (events != null) {
            FailMessage failMessage = new FailMessage();
            failMessage.setCode(100006);
            failMessage.setMessage(AccountErrorMessages.getErrorMessage(100006));
            events.onFail(failMessage);
        }
        return true;
    }

    public static QqApi createClient(Activity activity, String appId) {
        QqApi.configure(true, Build.MODEL);
        return QqApi.create(appId, activity);
    }
}
