/*
 * Static bridge from the Lua game activity to PushManager for local notifications. setActivity
 * must run first, because scheduleNotification reads resources and the package name from the
 * stored activity.
 */
package app.bridge;

import android.content.res.Resources;

import app.push.PushManager;

import com.zenritec.library.push.local.IHPushNotificationConfig;

import org.cocos2dx.lua.AppActivity;

/**
 * 本地消息通道
 *
 */
public class LocalPushBridge {
  /**
   * Shared by all static calls and null until setActivity runs, so scheduleNotification throws a
   * NullPointerException if it is called earlier.
   */
  public static AppActivity activity;
  public static String ACTIVITY_CLASS_NAME = "org.cocos2dx.lua.AppActivity";

  /**
   * Activity初始化方法
   *
   * @param activity
   */
  public static void setActivity(AppActivity activity) {
    LocalPushBridge.activity = activity;
  }

  public static void scheduleNotification(int id, String title, String content, String bigTitle, String bigContent, int timeDelay) {
    Resources resources = activity.getResources();
    // getIdentifier returns 0 when the app has no drawable named "icon", and that 0 is then passed
    // on as the icon id.
    int iconResId = resources.getIdentifier("icon", "drawable", activity.getPackageName());
    IHPushNotificationConfig timeConfig = new IHPushNotificationConfig(id, iconResId, title, bigTitle, bigContent, new IHPushNotificationConfig.Trigger(timeDelay, 0L, 0));
    PushManager.getInstance().init(timeConfig);
  }

  /**
   * 取消所有本地推送消息
   */
  public static void cancelAll() {
    PushManager.getInstance().register();
  }

  /**
   * 取消单个本地推送消息
   *
   * @param id ID
   */
  public static void cancelNotification(int id) {
    PushManager.getInstance().setBadgeCount(id);
  }
}
