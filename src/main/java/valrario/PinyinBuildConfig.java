/*
 * Build constants for a non-debug production release, identifying the application and its version
 * name and code.
 */
package valrario;

public final class PinyinBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.example.pinyin";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "production";

  public static final int VERSION_CODE = 204;

  public static final String VERSION_NAME = "2.0.4";
}
