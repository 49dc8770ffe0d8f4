/*
 * Sends statistics events when an Umeng push message is shown or clicked, using the same event ids
 * as local push reports: 1001800 for show and 1001801 for click. buildParams turns a message into
 * a map of its id, text, title and the scheme and activity_id entries of its extra map, with both
 * extras null when that map is absent. A null message sends the event with null params; the static
 * helpers emulate Kotlin default arguments by nulling the message when bit 0 of flags is set.
 * Exceptions are caught and printed.
 */
package app.analytics;

import com.umeng.message.entity.UMessage;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import statistics.StatisticsManager;
import util.PairUtils;

/** 友盟消息上报 */
public final class UmengPushReporter {
  @NotNull public static final UmengPushReporter INSTANCE = new UmengPushReporter();


  public static /* synthetic */ void reportPushShowDefault(
      UmengPushReporter umengPushReporter, UMessage uMessage, int flags, Object obj) {
    if ((flags & 1) != 0) {
      uMessage = null;
    }
    umengPushReporter.reportPushShow(uMessage);
  }

  public static /* synthetic */ void reportPushClickDefault(
      UmengPushReporter umengPushReporter, UMessage uMessage, int flags, Object obj) {
    if ((flags & 1) != 0) {
      uMessage = null;
    }
    umengPushReporter.reportPushClick(uMessage);
  }

  /**
   * Requires a non-null message; callers check for null first.
   */
  public final Map<String, String> buildParams(UMessage uMessage) {
    String scheme;
    String activityId;
    Map<String, String> map = uMessage.extra;
    if (map != null) {
      scheme = map.get("scheme");
      activityId = uMessage.extra.get("activity_id");
    } else {
      scheme = null;
      activityId = null;
    }
    return MapsKt.mapOf(
        PairUtils.of("msgid", uMessage.msg_id),
        PairUtils.of("scheme", scheme),
        PairUtils.of("content", uMessage.text),
        PairUtils.of("title", uMessage.title),
        PairUtils.of("activityId", activityId));
  }

  public final void reportPushClick(@Nullable UMessage uMessage) {
    try {
      Map<String, String> buildParams = uMessage != null ? INSTANCE.buildParams(uMessage) : null;
      StatisticsManager.Companion.getInstance().trackEventWithParams("1001801", buildParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void reportPushShow(@Nullable UMessage uMessage) {
    try {
      Map<String, String> buildParams = uMessage != null ? INSTANCE.buildParams(uMessage) : null;
      StatisticsManager.Companion.getInstance().trackEventWithParams("1001800", buildParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
