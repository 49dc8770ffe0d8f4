package qrcode;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.qrcode.QrCodeUtils;
import qrcodecallback.QRCodeCallback;

/**
 * Makes a QR code image of a text off the main thread, saves it as a PNG in the app's cache folder
 * ("qrcode/", named by {@link QrCodeUtils#getPngFileName}) and answers on the main thread.
 */
public class QRCodeGenerator {
    private static final String TAG = "QRCodeGenerator";
    private static final QRCodeGenerator INSTANCE = new QRCodeGenerator();

    public static QRCodeGenerator getInstance() {
        return INSTANCE;
    }

    /** A code of size x size pixels; the callback gets "" and null when it can't be made or saved. */
    public void create(String text, int size, QRCodeCallback callback) {
        ThreadManager.postBackground(() -> {
            String path = "";
            Bitmap bitmap = null;
            try {
                bitmap = QrCodeUtils.createQrBitmap(text, size);
                if (bitmap != null) {
                    File file = new File(new File(AppUtils.getContext().getCacheDir(), "qrcode"),
                            QrCodeUtils.getPngFileName(text));
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "create failed: " + e);
                bitmap = null;
            }
            final String result = path;
            final Bitmap image = bitmap;
            ThreadManager.postToMain(() -> callback.onCreated(result, image));
        });
    }
}
