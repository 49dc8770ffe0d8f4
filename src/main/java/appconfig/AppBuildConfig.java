/*
 * Constants for a release, non-debug build of the app: its application ID and build type.
 */
package appconfig;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.example.ldnetdiagnoservice_android";

  public static final String BUILD_TYPE = "release";
}
