/*
 * Fixed build constants for the share API: a non-debug release build and its package name.
 */
package share.bridge;

/**
 * 分享构建配置
 *
 */
public final class ShareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.zenritec.sdk.lib.share.api";
  public static final String BUILD_TYPE = "release";
}
