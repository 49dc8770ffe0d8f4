/*
 * Compile-time constants for the account module: debug off, release build type, and an app flavor.
 */
package account.login2;

public final class AccountConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE = "com.zenritec.sdk.module.account";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "app";
}
