/*
 * Build constants for the account module: release type, debug off, package name.
 */
package account;

public final class AccountConfig {
	public static final String buildType = "release";

	public static final boolean debug = false;

	public static final String packageName = "com.zenritec.sdk.lib.account";

}
