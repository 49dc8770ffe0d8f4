/*
 * Sends statistics events when a local notification is shown or clicked. Each report builds a map
 * with a message id of "local_" plus the current timestamp, and the scheme, content and title,
 * read from the notification config for shows or from intent string extras for clicks; a null
 * argument sends the event with null params. The static helpers emulate Kotlin default arguments,
 * where bit 0 of flags forces the argument to null. Exceptions are caught and printed rather than
 * thrown.
 */
package app.analytics;

import android.content.Intent;

import com.zenritec.library.push.local.IHPushNotificationConfig;
import com.zenritec.sdk.lib.utils.TimeUtils;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import statistics.StatisticsManager;
import util.PairUtils;

/** 本地消息上报 */
public final class LocalPushReporter {
  @NotNull public static final LocalPushReporter INSTANCE = new LocalPushReporter();

  public static /* synthetic */ void reportLocalShow$default(
      LocalPushReporter localPushReporter, IHPushNotificationConfig iHPushNotificationConfig, int flags, Object obj) {
    if ((flags & 1) != 0) {
      iHPushNotificationConfig = null;
    }
    localPushReporter.reportLocalShow(iHPushNotificationConfig);
  }

  public static /* synthetic */ void reportLocalClickDefault(
      LocalPushReporter localPushReporter, Intent intent, int flags, Object obj) {
    if ((flags & 1) != 0) {
      intent = null;
    }
    localPushReporter.reportLocalClick(intent);
  }

  public final void reportLocalShow(@Nullable IHPushNotificationConfig iHPushNotificationConfig) {
    try {
      // Show and click each build msgid from the time of reporting, so the two events are not
      // linked by a shared id.
      Map<String, String> params = iHPushNotificationConfig != null
          ? MapsKt.mapOf(
          PairUtils.of("msgid", "local_" + TimeUtils.getTimestamp()),
          PairUtils.of("scheme", iHPushNotificationConfig.getScheme()),
          PairUtils.of("content", iHPushNotificationConfig.getContent()),
          PairUtils.of("title", iHPushNotificationConfig.getTitle()))
          : null;
      // Event 1001800 is a show; clicks use 1001801.
      StatisticsManager.Companion.getInstance().trackEventWithParams("1001800", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void reportLocalClick(@Nullable Intent intent) {
    try {
      Map<String, String> params = intent != null
          ? MapsKt.mapOf(
          PairUtils.of("msgid", "local_" + TimeUtils.getTimestamp()),
          PairUtils.of("scheme", intent.getStringExtra("scheme")),
          PairUtils.of("content", intent.getStringExtra("content")),
          PairUtils.of("title", intent.getStringExtra("title")))
          : null;
      StatisticsManager.Companion.getInstance().trackEventWithParams("1001801", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
