/*
 * Fixed constants describing a release, non-debug build of the pay library.
 */
package pay2;

public final class PayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.zenritec.sdk.lib.pay.api";
  public static final String BUILD_TYPE = "release";
}
