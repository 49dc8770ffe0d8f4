/*
 * Compile-time constants for this release build: debug disabled, build type string, package name.
 */
package app.competitor;

public final class CompetitorConfig {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.zenritec.sdk.lib.competitor";
}
