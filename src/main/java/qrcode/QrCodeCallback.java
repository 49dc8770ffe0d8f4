package qrcode;

import com.zenritec.sdk.lib.model.FailMessage;

/**
 * Receives a QR-code login's code (its content or session id and the image bytes) once it is ready,
 * or the failure.
 */
public interface QrCodeCallback {
    void onQrCode(String qrCode, byte[] image);

    void onFail(FailMessage failMessage);
}
