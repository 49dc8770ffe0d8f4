/*
 * Compile-time constants for a module package, a build type and a variant, with DEBUG fixed at
 * false; javac inlines them into callers.
 */
package app.privacy2;

public final class PrivacyConfig {
    public static final boolean DEBUG = false;

    public static final String MODULE_PACKAGE = "com.zenritec.sdk.module.privacy";

    public static final String BUILD_TYPE = "release";

    public static final String NORMAL_VARIANT = "privacyNormal";
}
