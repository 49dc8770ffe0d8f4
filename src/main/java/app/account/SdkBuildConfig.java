/*
 * Fixed build constants for the account SDK: a non-debug release build with its package, flavor,
 * content suffix and version.
 */
package app.account;

//  BuildConfig的封装简化
public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.zenritec.library.accountsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app";
  public static final String CONTENT_SUFFIX = ".IHContent";

  /**
   * Both the version code and the version name are held as strings, so callers compare them as
   * text, not as numbers.
   */
  public static final String VERSION_CODE = "17";
  public static final String VERSION_NAME = "6.7.63";
}
