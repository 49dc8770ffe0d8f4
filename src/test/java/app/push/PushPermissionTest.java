/*
 * Tests the push permission prompts of PushManager in a launched AppActivity. In portrait an
 * AlertDialog appears whose positive button opens the app notification settings; in landscape a
 * separate page activity appears whose cancel button answers 0. No prompt appears when the title
 * is empty or the permission is already granted. A shared listener records onShown and onResult
 * calls in order into heard, and each test compares that log against the expected sequence.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.zenritec.library.push.R;
import com.zenritec.library.push.ui.IHLandscapePushPermissionDialog;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import listener.PushPermissionListener;

@RunWith(RobolectricTestRunner.class)
public class PushPermissionTest {
    /**
     * Ordered log of listener calls; JUnit builds a new test instance per test, so each test
     * starts with an empty log.
     */
    private final List<String> heard = new ArrayList<>();
    private final PushPermissionListener listener = new PushPermissionListener() {
        @Override
        public void onShown() {
            heard.add("shown");
        }

        @Override
        public void onResult(int result) {
            heard.add("result " + result);
        }
    };
    private Application app;
    private AppActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idles the looper and drains one started activity, so a start made during the launch
        // cannot satisfy the later getNextStartedActivity checks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void promptConfirmedOpensTheNotificationSettings() {
        // Without POST_NOTIFICATIONS granted, push counts as disabled, the state in which a prompt
        // can appear.
        assertFalse(PushManager.getInstance().isPushEnabled());

        PushManager.getInstance().showNotificationWithCallback(activity, "Notifications", "Turn them on?", listener);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button reports result 1 after shown and starts the notification settings
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("shown", "result 1"), heard);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void landscapePageAnswersCancel() {
        // Landscape orientation starts an activity instead of showing a dialog, so the page is
        // read from the started-activity queue.
        PushManager.getInstance().showNotification(activity, Configuration.ORIENTATION_LANDSCAPE, null, "Stay informed",
                listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(IHLandscapePushPermissionDialog.class.getName(), page.getComponent().getClassName());

        IHLandscapePushPermissionDialog dialog =
                Robolectric.buildActivity(IHLandscapePushPermissionDialog.class, page).setup().get();
        // Cancel reports result 0 after shown and finishes the page.
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertEquals(List.of("shown", "result 0"), heard);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void nothingShowsWhenEnabledOrWithAnEmptyTitle() {
        // An empty title shows no dialog and calls no listener method.
        PushManager.getInstance().showNotificationWithCallback(activity, "", "Turn them on?", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Granting the permission makes isPushEnabled true; showNotification then starts no page,
        // and the listener stays silent throughout.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(PushManager.getInstance().isPushEnabled());
        PushManager.getInstance().showNotification(activity, null, null, "Stay informed", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }
}
