/*
 * Tests scheduling of local notifications through AlarmManager and their display when the alarm
 * fires, using Robolectric's alarm and notification shadows. Setup builds AppActivity before the
 * system services are read, so the app has started before any scheduling. Each test schedules
 * through the static LocalNotificationManager methods, then either fires a scheduled alarm and
 * reads the posted notification or counts the alarms left after cancelling.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmShowsTheNotificationWhoseTapOpensTheActivity() {
        // Schedules notification id 7 to fire after 5000 ms; the last argument names the activity
        // a tap should open.
        LocalNotificationManager.SetNotification(7, 5000, "Title", "Body", "Ticker", 1, 1, 1, "icon", "icon", 0, 1,
                AppActivity.class.getName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertNotNull(alarm);

        // Firing the alarm and then idling the looper lets the alarm's intent run, which posts the
        // notification under the same id 7.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = notifications.getNotification(7);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap's pending intent targets the activity named when scheduling.
        assertEquals(AppActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRescheduledAlarmShowsItsNewTextEvenForAnUnknownPage() {
        // Scheduling id 7 twice still leaves an alarm at index 0, and firing it shows the second
        // call's title even though no.such.Page names no class in the app.
        LocalNotificationManager.SetNotification(7, 5000, "Old", "Body", "", 0, 0, 0, "icon", "", 0, 1, "no.such.Page");
        LocalNotificationManager.SetNotification(7, 5000, "New", "Body", "", 0, 0, 0, "icon", "", 0, 1, "no.such.Page");
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("New", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelDropsOneAlarmAndCancelAllTheRest() {
        // A one-shot alarm under id 1 and a repeating one under id 2 with a 60000 ms interval.
        LocalNotificationManager.SetNotification(1, 5000, "One", "b", "", 0, 0, 0, "icon", "", 0, 0, AppActivity.class.getName());
        LocalNotificationManager.SetRepeatingNotification(2, 5000, "Two", "b", "", 60000, 0, 0, 0, "icon", "", 0,
                AppActivity.class.getName());
        assertEquals(2, alarms.getScheduledAlarms().size());

        LocalNotificationManager.CancelNotification(1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The repeating alarm is what remains, identified by its 60000 ms interval.
        assertEquals(60000, alarms.getNextScheduledAlarm().getIntervalMs());

        LocalNotificationManager.CancelAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
