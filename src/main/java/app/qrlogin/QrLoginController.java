package app.qrlogin;

import androidx.fragment.app.FragmentActivity;

import app.account.callback.SuccessListener;
import app.login.LoginEventListener;

/**
 * Starts a QR-code login bound to an activity. cancelQRcodeLogin is the matching stop call.
 */
public interface QrLoginController {
    public void loginWithQRCode(FragmentActivity fragmentActivity, LoginEventListener eventListener, SuccessListener successListener);

    public void cancelQRcodeLogin();
}
