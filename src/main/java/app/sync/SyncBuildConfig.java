/*
 * Fixed build constants: release build type, DEBUG false, and the application id.
 */
package app.sync;

public final class SyncBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenritec.sdk.lib.datasync";
    public static final String BUILD_TYPE = "release";
}
