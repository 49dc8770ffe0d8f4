/*
 * Checks that a login by a restored account on the checked device maker opens
 * HWDataSharingAgreementActivity. It also checks that agreeing is stored both on the server, keyed
 * by user id, and in PrivacyComponent's status code. The order is: set the manufacturer, start the
 * app, restore the account from SpHelper, then emit the login event through Router.
 */
package com.zenritec.sdk.module.privacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenritec.sdk.module.privacy.ui.alert.HWDataSharingAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import account.AccountComponent;
import app.prefs.SpHelper;
import app.router2.Router;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDataSharingTest {
    @Test
    public void huaweiUserIsAskedAfterLoginAndTheAnswerIsKept() throws Exception {
        // Set before start(), so components that read Build.MANUFACTURER during startup see this
        // value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        PrivacyTestApp app = new PrivacyTestApp().start();
        try {
            // A Huawei-channel account stored by an earlier run, restored as at a restart.
            SpHelper.getInstance("ih_sdk_account").putString("current_account",
                    "{\"userid\":\"u1\",\"uToken\":\"t1\",\"channelType\":\"9\"}");
            // initialize runs again after the account is written, so the account is read back from
            // the SpHelper store as it would be on a restart.
            AccountComponent.getComponent().initialize(RuntimeEnvironment.getApplication());

            // The server has no answer yet, so the login asks for one.
            Router.INSTANCE.emit("ih_sdk_action_login_success", new Bundle());
            Intent[] shown = new Intent[1];
            // Other activities may start first; each poll consumes one started Intent, so the wait
            // passes over them until the agreement screen's Intent appears.
            PrivacyTestApp.waitFor(() -> (shown[0] = PrivacyTestApp.nextStarted()) != null
                    && HWDataSharingAgreementActivity.class.getName().equals(shown[0].getComponent().getClassName()));
            Robolectric.buildActivity(HWDataSharingAgreementActivity.class, shown[0]).setup().get()
                    .findViewById(R.id.privacy_button_positive).performClick();

            // The server answers on other threads, so the test waits for status code 1 before
            // checking that the server store holds 1 under u1.
            PrivacyTestApp.waitFor(() -> PrivacyComponent.getComponent().getStatusCode() == 1);
            assertEquals(1, app.backend.store("data_sharing").get("u1"));
            assertEquals(1, PrivacyComponent.getComponent().getStatusCode());
        } finally {
            app.stop();
        }
    }
}
