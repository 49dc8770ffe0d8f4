/*
 * Build constants for the base module: release type, debug off, package name.
 */
package base;

public final class BaseConfig {
	public static final String buildType = "release";

	public static final boolean debug = false;

	public static final String packageName = "com.zenritec.sdk.lib.base";

}
