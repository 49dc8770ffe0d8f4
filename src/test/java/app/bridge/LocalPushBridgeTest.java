/*
 * Drives the local push bridge in a Robolectric app. Each test schedules notifications by numeric
 * id through LocalPushBridge and checks the shadow NotificationManager, and one test follows the
 * tap through IHNotificationActivity to the scheme it opens. A delay of 0 posts the notification
 * at once, while a positive delay leaves a unique WorkManager request named after the id, which
 * the delayed test runs by hand with IHLocalNotificationWorker. start must run first so the
 * launcher activity exists and the shadow manager is captured before any scheduling.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.zenritec.library.push.local.IHLocalNotificationWorker;
import com.zenritec.library.push.ui.IHNotificationActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class LocalPushBridgeTest {
    /**
     * Deep link carried by every notification here; the tap test expects it back unchanged as the
     * data of the VIEW intent.
     */
    private static final String SCHEME = "zenritecpinyin://lesson?id=3";

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Builds and resumes AppActivity so each test starts from a launched app before it calls
        // the bridge statically.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Captured once per test so every assertion reads the same shadow, which records posts and
        // cancellations by id.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notificationShowsAndItsTapOpensTheScheme() {
        // Id 5, title, content, a third text, the scheme and a delay of 0. With no delay the
        // notification is posted before the call returns, so it can be read at once without idling
        // a looper.
        LocalPushBridge.scheduleNotification(5, "Title", "Content", "Time to practise", SCHEME, 0);

        Notification shown = notifications.getNotification(5);
        assertNotNull(shown);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        // The content intent is a PendingIntent; its shadow exposes the wrapped Intent, which must
        // target IHNotificationActivity rather than open the scheme directly.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IHNotificationActivity.class.getName(), tap.getComponent().getClassName());

        // Launching that relay activity with the saved intent must make it start a VIEW intent for
        // the scheme, read back from the application's queue of started activities.
        Robolectric.buildActivity(IHNotificationActivity.class, tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SCHEME, opened.getDataString());
    }

    @Test
    public void delayedNotificationShowsWhenItsTimeComes() throws Exception {
        // A delay of 60 posts nothing now; the request is stored as unique work named by the id as
        // a string, here "6".
        LocalPushBridge.scheduleNotification(6, "Later", "Content", "In a minute", SCHEME, 60);
        assertNull(notifications.getNotification(6));
        // WorkManager keeps the request; when its time comes the system runs the worker on the stored data.
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("6").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // The worker's input is read straight from the stored WorkSpec on a pool thread through
        // supplyAsync, so the worker below gets exactly the data WorkManager kept.
        Data input = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(info.getId().toString()).input).get();
        // Runs the worker synchronously on that input instead of waiting 60 seconds; Runnable::run
        // serves as the executor and the remaining collaborators are null.
        new IHLocalNotificationWorker(app, new WorkerParameters(info.getId(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();

        assertEquals("Later", notifications.getNotification(6).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelRemovesOneAndCancelAllTheRest() {
        // Two notifications at ids 1 and 2 show that cancelling works by id and leaves the other
        // one in place.
        LocalPushBridge.scheduleNotification(1, "One", "c", "b", SCHEME, 0);
        LocalPushBridge.scheduleNotification(2, "Two", "c", "b", SCHEME, 0);

        LocalPushBridge.cancelNotification(1);
        assertNull(notifications.getNotification(1));
        assertNotNull(notifications.getNotification(2));

        // cancelAll clears every notification the manager still holds, so its size drops to 0.
        LocalPushBridge.cancelAll();
        assertEquals(0, notifications.size());
    }

    @Test
    public void emptyTitleShowsNothing() {
        // An empty title is rejected: nothing is posted under id 9 or under any other id.
        LocalPushBridge.scheduleNotification(9, "", "Content", "b", SCHEME, 0);
        assertNull(notifications.getNotification(9));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
