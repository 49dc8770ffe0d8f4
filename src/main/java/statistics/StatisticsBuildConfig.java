/*
 * Fixed constants describing a release, non-debug build of the statistics library.
 */
package statistics;

public final class StatisticsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.zenritec.sdk.lib.statistics";
  public static final String BUILD_TYPE = "release";
}
