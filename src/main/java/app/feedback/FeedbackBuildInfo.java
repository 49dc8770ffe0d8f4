/*
 * Compile-time constants for the feedback module's release, non-debug build and its package name.
 */
package app.feedback;

public final class FeedbackBuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zenritec.sdk.lib.feedback";
    public static final String BUILD_TYPE = "release";
}
