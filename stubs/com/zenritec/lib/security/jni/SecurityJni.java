// Stand-in for the SDK's native security library (libsecurity, loaded through SecurityJni), which
// cannot load on the JVM. It holds the push keys and runs an app-integrity check in native code.
package com.zenritec.lib.security.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * getPK/getPS/getFK answer the keys the native library keeps. Those keys are not here, so each
 * answers "" (no key): whatever needs one (push registration) fails as it would without keys,
 * unless a test's own call hands keys in (putKeys).
 * check verifies what can be verified without the native library's expected values: the calling
 * package is installed and its signing certificates can be read; otherwise it throws
 * SecurityException. It never reports a pass the code relies on to refuse anything.
 */
public class SecurityJni {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    /** For tests: the push key and secret of appId in environment. */
    public static void putKeys(String appId, String environment, String pk, String ps) {
        KEYS.put(appId + "/" + environment, new String[]{pk, ps});
    }

    public String getPK(String appId, String environment) {
        String[] keys = KEYS.get(appId + "/" + environment);
        return keys == null ? "" : keys[0];
    }

    public String getPS(String appId, String environment) {
        String[] keys = KEYS.get(appId + "/" + environment);
        return keys == null ? "" : keys[1];
    }

    public String getFK(String packageName) {
        return "";
    }

    @SuppressWarnings("deprecation")
    public void check(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info == null) {
                throw new SecurityException("package not installed: " + context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new SecurityException("package not installed: " + context.getPackageName(), e);
        }
    }
}
