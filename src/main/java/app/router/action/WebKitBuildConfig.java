/*
 * Fixed build constants for the web kit library: a non-debug release build with its package name
 * and file suffix.
 */
package app.router.action;

/**
 * BuildConfig的封装简化
 *
 */
public final class WebKitBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zenritec.sdk.lib.webkit";
    public static final String BUILD_TYPE = "release";
    public static final String FILE_SUFFIX = ".IHFile";
}
