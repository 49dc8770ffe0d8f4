package persistence;

/**
 * Generated class from Android plugin with Build values in a library project
 */
public final class PersistenceBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.examplecorp.sdk.lib.persistence";
  /**
   * DEBUG is false in this release build, so debug-only branches keyed on it stay off.
   */
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

}
