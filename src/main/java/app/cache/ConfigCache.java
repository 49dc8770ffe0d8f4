/*
 * Keeps config strings encrypted in preference storage, keyed by url and api: writeCache encrypts
 * with CipherUtil's key before storing, and readCache fetches and decrypts. Both lock on the
 * class, so a read and a write never interleave.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils;
import crypto.CipherUtil;

public class ConfigCache {

    public static String readCache(Context context, String url, String api) {
        synchronized (ConfigCache.class) {
            if (context == null) {
                return null;
            }
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(api)) {
                return null;
            }
            try {
                // The empty default makes a missing entry fall through to null.
                String value = PrefsStore.getString(context, url, api, "");
                if (!StringUtils.isEmpty(value)) {
                    return CipherUtil.decrypt(CipherUtil.getKey(), value);
                }
            } catch (Throwable e) {
                return null;
            }
            return null;
        }
    }

    public static void writeCache(Context context, String url, String api, String value) {
        synchronized (ConfigCache.class) {
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(api) || context == null) {
                return;
            }
            // Encryption or storage failures are caught and dropped with no signal to the caller.
            try {
                String encryptValue = CipherUtil.encrypt(CipherUtil.getKey(), value);
                Map<String, String> kvMap = new HashMap<>();
                kvMap.put(api, encryptValue);
                PrefsStore.putStrings(context, url, kvMap);
            } catch (Throwable e) {
            }
        }
    }
}
