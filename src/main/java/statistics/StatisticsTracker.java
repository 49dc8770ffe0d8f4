/*
 * Declares an analytics tracker on top of SyncListenerBase: setting channel, page, headers, common
 * parameters and account, the calls init, start and flush, and several ways to track pages,
 * events, timed events and network events. DefaultImpls fills in the flag of reportEventNow when a
 * caller leaves it out.
 */
package statistics;

import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;

import java.util.ArrayList;
import java.util.Map;

import base.SyncListenerBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StatisticsTracker extends SyncListenerBase {
   void setChannel(@Nullable String channel);

   void setPageName(@Nullable String pageName);

   void setHeaders(@NotNull Map<String, String> headers);

   void setCommonParams(@NotNull Map<String, String> params);

   void init();

   void setAccount(@NotNull String userId);

   void start();

   void flush();

   void trackPage(@NotNull String page);

   void trackPageWithParams(@NotNull String page, @Nullable Map<?, ?> params);

   void trackEventWithParams(@NotNull String eventName, @Nullable Map<?, ?> params);

   void trackTimed(@NotNull String eventName, @Nullable Map<?, ?> params);

   void setUserProperty(@NotNull String property, @NotNull String value);

   void trackCustom(@NotNull String category, @Nullable String action, @Nullable Map<?, ?> params);

   void onEvent(@NotNull String event);

   void trackWithExtras(@NotNull String event, @NotNull Map<Object, Object> params, @Nullable ArrayList<Object> extras);

   void reportEvent(@NotNull IHNetworkEvent request);

   void reportEventNow(@NotNull IHNetworkEvent request, boolean syncImmediately);

   final class DefaultImpls {
      /**
       * Static helper that takes the tracker explicitly; mask records which optional arguments
       * were left out, and marker must be null.
       */
      public static void onEvent(StatisticsTracker tracker, IHNetworkEvent request, boolean syncImmediately, int mask, Object marker) {
         // A non-null marker signals a super call, which this helper does not support, so it
         // throws instead of forwarding.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onEvent");
         } else {
            // Bit 2 set means syncImmediately was omitted and defaults to false.
            boolean useDefault = (mask & 2) != 0;
            // For example, mask 3 gives 3 & 2 = 2, so the flag becomes false whatever was passed;
            // mask 1 gives 0 and the passed value stays.
            if (useDefault) {
               syncImmediately = false;
            }

            // Despite the name onEvent, this forwards to reportEventNow, not to the interface's
            // onEvent(String).
            tracker.reportEventNow(request, syncImmediately);
         }
      }
   }
}
