package crypto;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.CryptoUtils;

import java.security.GeneralSecurityException;

/**
 * The cipher of the config cache (app.cache.ConfigCache): CryptoUtils' AES, keyed with the app secret the SDK
 * was started with.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static String getKey() {
        return AppConfig.INSTANCE.getAppSecret();
    }

    public static String encrypt(String key, String value) {
        return CryptoUtils.encrypt(value, key);
    }

    /** Throws when the value does not decrypt with the key. */
    public static String decrypt(String key, String value) throws GeneralSecurityException {
        String plain = CryptoUtils.INSTANCE.decrypt(value, key);
        if (plain.isEmpty()) {
            throw new GeneralSecurityException("the value does not decrypt with this key");
        }
        return plain;
    }
}
