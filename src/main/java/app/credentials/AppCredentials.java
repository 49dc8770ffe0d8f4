/*
 * Keeps a static table of app ID, app key and secret for each operation code. register fills one
 * entry, and each getter reads one field back from it. A getter returns null until register has
 * run for that code.
 */
package app.credentials;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class AppCredentials {

    public final static String APP_ID_KEY = "appID";
    public final static String APP_KEY_KEY = "appKey";
    public final static String SECRET_KEY = "secret";
    /**
     * register puts an inner map under the opCode it is given, and that inner map holds exactly
     * the three keys above, whose values may be null.
     */
    public final static HashMap<String, HashMap<String, String>> credentialMap = new HashMap<>();

    @Nullable
    public static String getAppId(String key) {
        // A null result means either that no entry exists for key or that register stored null for
        // this field, and callers cannot tell which.
        HashMap<String, String> map =  credentialMap.get(key);
        return map == null ? null : map.get(APP_ID_KEY);
    }

    @Nullable
    public static String getAppKey(String key) {
        HashMap<String, String> map =  credentialMap.get(key);
        return map == null ? null : map.get(APP_KEY_KEY);
    }

    @Nullable
    public static String getSecret(String key) {
        HashMap<String, String> map =  credentialMap.get(key);
        return map == null ? null : map.get(SECRET_KEY);
    }

    /**
     * A second call with the same opCode replaces the whole earlier entry rather than merging into
     * it, so passing null for one value clears that value.
     */
    public static void register(@NonNull String opCode, @Nullable String appId, @Nullable String appKey, @Nullable String secret) {
        HashMap<String, String> map = new HashMap<>();
        map.put(APP_ID_KEY, appId);
        map.put(APP_KEY_KEY, appKey);
        map.put(SECRET_KEY, secret);
        credentialMap.put(opCode, map);
    }
}
