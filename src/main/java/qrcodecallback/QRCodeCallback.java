package qrcodecallback;

import android.graphics.Bitmap;

/**
 * Receives the QR code made by {@link qrcode.QRCodeGenerator}: the PNG file's path and the image, or
 * an empty path and null when the code could not be made.
 */
public interface QRCodeCallback {
    void onCreated(String path, Bitmap bitmap);
}
