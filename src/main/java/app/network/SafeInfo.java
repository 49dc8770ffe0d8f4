package app.network;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.CryptoUtils;

/**
 * Device values in the encrypted ("safe") form the backend takes them in: encrypted with the app
 * key the SDK was started with (AppConfig.appSecret), and the device's ANDROID_ID.
 */
public final class SafeInfo {

    private SafeInfo() {
    }

    /**
     * The value encrypted with the app key; "" for an empty value.
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return CryptoUtils.encrypt(value, AppConfig.INSTANCE.getAppSecret());
    }

    /**
     * The Android release, encrypted.
     */
    public static String getSafeOs() {
        return encrypt(Build.VERSION.RELEASE);
    }

    /**
     * The device model, encrypted.
     */
    public static String getSafeModel() {
        return encrypt(Build.MODEL);
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppUtils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
