/*
 * Release build constants: debug flag off, build type, and package name.
 */
package app.edu;

public final class EduConfig {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.zenritec.sdk.module.edu";
}
