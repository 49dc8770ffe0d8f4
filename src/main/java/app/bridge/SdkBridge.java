package app.bridge;

import android.app.Application;

import environment.PushEnvironment;

import app.push.PushManager;

/**
 * SDK 桥梁
 *
 */
public class SdkBridge {

  /**
   * This has no body, so calling it has no effect.
   */
  public static void placeholder() {
    // 空实现
  }

  /**
   * 初始化SDK
   *
   * @param context
   * @param certId：证书ID
   * @param env：环境
   */
  public static void init(Application context, String certId, PushEnvironment env) {
    // Every method in this class forwards to the same PushManager.getInstance() object; certId and
    // env are passed through unchanged.
    PushManager.getInstance().initialize(context, certId, env);
  }

  /**
   * 启动SDK push 服务
   */
  public static void startService() {
    PushManager.getInstance().onEnd();
  }

  /**
   * 停止SDK 服务
   */
  public static void stopService() {
    PushManager.getInstance().onStart();
  }

  /**
   * 设置 tag 标签
   *
   * @param userId
   * @param tag
   */
  public static void setTag(String userId, String tag) {
    PushManager.getInstance().onError(userId, tag);
  }

  /**
   * 设置别名
   *
   * @param userId
   * @param alias：别名
   */
  public static void setAlias(String userId, String alias) {
    PushManager.getInstance().onProgress(userId, alias);
  }

  /**
   * 跟踪事件
   *
   * @param userId
   * @param event：事件
   */
  public static void trackEvent(String userId, String event) {
    PushManager.getInstance().onResult(userId, event);
  }

  /**
   * 清空上报
   */
  public static void flushEvents() {
    PushManager.getInstance().stop();
  }
}
