/*
 * Compile-time constants for a release, non-debug build and its application id.
 */
package app.buildinfo;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cocos2dx.lib";
    public static final String BUILD_TYPE = "release";
}
