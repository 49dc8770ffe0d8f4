/*
 * Drives the privacy consent flow under Robolectric against a local BackendServer. setUp starts
 * the app and then clears Lua answers, so each test begins with an empty record. Each test calls a
 * ZenriTecAndroid bridge method and brings up the activity the SDK started from its Intent. It
 * clicks a button, then reads the outcome from Cocos2dxLuaJavaBridge calls, LuaAnswers and the
 * SpHelper store. tearDown stops the server and clears the local host.
 */
package com.zenritec.sdk.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDescriptionActivity;
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDialogActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import app.prefs.SpHelper;
import app.privacy3.PrivacyConstants;
import host.LuaAnswers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own
     * PrivacyTestApp and its own BackendServer.
     */
    private final PrivacyTestApp app = new PrivacyTestApp();

    @Before
    public void setUp() throws Exception {
        app.start();
        // Cleared after start, so values sent to Lua while AppActivity came up cannot satisfy a
        // later await or takeCalls check.
        LuaAnswers.clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstStartAsksForConsentAndAnAgreementBeforeAnyVersionTakesTheServersVersion() throws Exception {
        // The server's privacy version is set before any check runs; hasAgreedPolicy(0) must still
        // be false because nothing has been agreed.
        app.backend.store("privacy").put("version", 2);
        assertFalse(ZenriTecAndroid.hasAgreedPolicy(0));

        // First start, nothing agreed yet; Lua hears the dialog's show (1), close (2) and completion (3).
        ZenriTecAndroid.registerPrivacyDialogMessage(1, 2, 3);
        ZenriTecAndroid.showPrivacyPolicyIfNeeded();
        Intent[] shown = new Intent[1];
        // The one-element array lets the lambda keep the Intent it polled; each nextStarted call
        // consumes a start, so the value seen is stored rather than fetched again.
        PrivacyTestApp.waitFor(() -> (shown[0] = PrivacyTestApp.nextStarted()) != null);
        assertEquals(PrivacyDescriptionActivity.class.getName(), shown[0].getComponent().getClassName());
        // -1 is expected here, before the server's version 2 has been learned; a missing extra
        // would read as the default 0 and fail.
        assertEquals(-1, shown[0].getIntExtra("new_version", 0));

        ActivityController<PrivacyDescriptionActivity> dialog =
                Robolectric.buildActivity(PrivacyDescriptionActivity.class, shown[0]).setup();
        dialog.get().findViewById(R.id.privacy_button_positive).performClick();
        // Pause, stop and destroy run, and the looper is idled, so the close callback (2) arrives
        // after completion (3), giving the order 1, 3, 2.
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 3, 2), Cocos2dxLuaJavaBridge.takeCalls().stream()
                .map(call -> call.functionId).collect(Collectors.toList()));
        assertTrue(ZenriTecAndroid.hasAgreedPolicy(0));

        // The next check learns the server's version; the earlier agreement counts for it.
        ZenriTecAndroid.showPrivacyPolicyIfNeeded();
        SpHelper store = SpHelper.getInstance(PrivacyConstants.SP_CONFIRM_PRIVACY);
        // Polls until the stored value matches the server's 2; the assertNull below then shows
        // that no new dialog was started, because the earlier agreement stands.
        PrivacyTestApp.waitFor(() -> store.getInt("") == 2);
        assertEquals(2, store.getInt(""));
        assertNull(PrivacyTestApp.nextStarted());
    }

    @Test
    public void checkPrivacyPolicyTellsTheCallerTheAnswer() throws Exception {
        ZenriTecAndroid.showCheckPrivacyPolicyWithCompletion(4);
        Intent intent = PrivacyTestApp.nextStarted();
        assertEquals(PrivacyDialogActivity.class.getName(), intent.getComponent().getClassName());

        // Tapping the negative button must answer Lua function 4 with a JSON object whose agreed
        // is false, and the dialog must finish itself.
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.privacy_button_negative).performClick();
        assertFalse(new JSONObject(LuaAnswers.await(4).value).getBoolean("agreed"));
        assertTrue(dialog.isFinishing());
    }
}
