/*
 * Compile-time constants for the database module's release build, with debugging disabled.
 */
package app.database;

public final class DatabaseBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.examplecorp.sdk.lib.database";

  public static final String BUILD_TYPE = "release";
}
