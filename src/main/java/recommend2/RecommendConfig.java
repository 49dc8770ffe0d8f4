/*
 * Constants for the recommendation module: its package name, a debug flag set to false, and the
 * release build type.
 */
package recommend2;

public final class RecommendConfig {
    public static final String PACKAGE_NAME = "com.zenritec.sdk.module.recommend";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
