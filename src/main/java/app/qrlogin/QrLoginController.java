/*
 * Contract for starting a QR-code login on a FragmentActivity, reporting through QrCodeCallback
 * and SuccessListener, and for cancelling it.
 */
package app.qrlogin;

import androidx.fragment.app.FragmentActivity;

import app.account.callback.SuccessListener;
import qrcode.QrCodeCallback;

public interface QrLoginController {
    public void loginWithQRCode(FragmentActivity fragmentActivity, QrCodeCallback eventListener, SuccessListener successListener);

    public void cancelQRcodeLogin();
}
