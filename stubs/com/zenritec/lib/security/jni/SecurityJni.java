// Stand-in for the SDK's native security library (libsecurity, loaded through SecurityJni), which
// cannot load on the JVM. It holds the push keys and runs an app-integrity check in native code.
package com.zenritec.lib.security.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * getPK/getPS/getFK answer the keys the native library keeps. Those keys are not here, so each
 * answers "" (no key): whatever needs one (push registration) fails as it would without keys.
 * check verifies what can be verified without the native library's expected values: the calling
 * package is installed and its signing certificates can be read; otherwise it throws
 * SecurityException. It never reports a pass the code relies on to refuse anything.
 */
public class SecurityJni {

    public String getPK(String appId, String environment) {
        return "";
    }

    public String getPS(String appId, String environment) {
        return "";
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
