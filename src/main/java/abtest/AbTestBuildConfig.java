/*
 * Compile-time constants describing this module's release build, with debugging turned off.
 */
package abtest;

public final class AbTestBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.examplecorp.sdk.lib.abtest";

  public static final String BUILD_TYPE = "release";
}
