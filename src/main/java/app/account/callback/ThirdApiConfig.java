/*
 * Compile-time constants for the third-API library: debug off, its package name and release build
 * type.
 */
package app.account.callback;

public final class ThirdApiConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE = "com.zenritec.sdk.lib.thirdapi";
    public static final String BUILD_TYPE = "release";
}
