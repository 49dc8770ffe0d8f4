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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.prefs.SpHelper;
import app.privacy3.PrivacyConstants;
import app.router2.Router;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private final PrivacyTestApp app = new PrivacyTestApp();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app.start();
        for (String action : new String[]{PrivacyConstants.ACTION_SHOW_DIALOG, PrivacyConstants.ACTION_DISMISS_DIALOG,
                PrivacyConstants.ACTION_CONFIRM}) {
            Router.INSTANCE.register(action, (topic, bundle) -> events.add(topic));
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstStartAsksForConsentAndAnAgreementBeforeAnyVersionTakesTheServersVersion() throws Exception {
        app.backend.store("privacy").put("version", 2);
        PrivacyComponent privacy = PrivacyComponent.getComponent();
        assertFalse(privacy.hasAgreedPolicy(false));

        // ZenriTecAndroid.showPrivacyPolicyIfNeeded: first start, nothing agreed yet.
        privacy.showPrivacyPolicyIfNeeded();
        Intent[] shown = new Intent[1];
        PrivacyTestApp.waitFor(() -> (shown[0] = PrivacyTestApp.nextStarted()) != null);
        assertEquals(PrivacyDescriptionActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals(-1, shown[0].getIntExtra("new_version", 0));

        ActivityController<PrivacyDescriptionActivity> dialog =
                Robolectric.buildActivity(PrivacyDescriptionActivity.class, shown[0]).setup();
        dialog.get().findViewById(R.id.privacy_button_positive).performClick();
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // What ZenriTecAndroid.registerPrivacyDialogMessage hands on to Lua: show, complete, close.
        assertEquals(List.of(PrivacyConstants.ACTION_SHOW_DIALOG, PrivacyConstants.ACTION_CONFIRM,
                PrivacyConstants.ACTION_DISMISS_DIALOG), events);
        assertTrue(privacy.hasAgreedPolicy(false));

        // The next check learns the server's version; the earlier agreement counts for it.
        privacy.showPrivacyPolicyIfNeeded();
        SpHelper store = SpHelper.getInstance(PrivacyConstants.SP_CONFIRM_PRIVACY);
        PrivacyTestApp.waitFor(() -> store.getInt("") == 2);
        assertEquals(2, store.getInt(""));
        assertNull(PrivacyTestApp.nextStarted());
    }

    @Test
    public void checkPrivacyPolicyTellsTheCallerTheAnswer() throws Exception {
        AtomicReference<Boolean> agreed = new AtomicReference<>();
        // ZenriTecAndroid.showCheckPrivacyPolicyWithCompletion.
        PrivacyComponent.getComponent().showCheckPrivacyPolicy(agreed::set);
        Intent intent = PrivacyTestApp.nextStarted();
        assertEquals(PrivacyDialogActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.privacy_button_negative).performClick();
        assertEquals(Boolean.FALSE, agreed.get());
        assertTrue(dialog.isFinishing());
    }
}
