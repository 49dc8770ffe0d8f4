/*
 * Compile-time constants for this account library's release build, with debugging disabled.
 */
package app.huawei.config;

public final class HuaweiBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.examplecorp.library.accountsdk.huawei";

  public static final String BUILD_TYPE = "release";
}
