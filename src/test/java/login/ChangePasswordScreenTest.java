/*
 * Tests the change-password screen end to end. A phone account is first made through the account
 * component, using the code read from the local BackendServer, whose base URL AbTestHostAdapter
 * gives the SDK. The test then types a wrong old password, expects the error toast and expects the
 * screen to stay on its old-password field. It then retypes the right one, sets a new password and
 * checks that the new password logs in. Setup and teardown share the backend field, and teardown
 * clears the host before stopping the server.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.R;
import com.zenritec.sdk.module.account.email.changepassword.EmailChangePasswordActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import account.AccountComponent;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;
import verifycode.SmsCodeType;

/** The change-password screen (old password, then new) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordScreenTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * The component is shared across tests, so start clears its cache and each test begins with no
     * account logged in.
     */
    private final AccountComponent account = AccountComponent.getComponent();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the work posted while the host activity was set up before the account cache is
        // cleared.
        idle();
        account.clearAccountCache();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void aWrongOldPasswordGoesBackAndTheRightOneChangesIt() {
        ListenerAnswer.await(l -> account.sendSms(SmsCodeType.REGISTER, "13800000031", l));
        // The sign-up code is read from the backend's account_codes store under "mobile:" plus the
        // number, the entry the sendSms call above produced.
        ListenerAnswer.await(l -> account.signupWithMobile(activity, "13800000031", (String) backend.store("account_codes").get("mobile:13800000031"), "old-pass", l));

        FragmentActivity screen = Robolectric.buildActivity(EmailChangePasswordActivity.class).setup().get();
        View next = screen.findViewById(R.id.email_change_pw_btn);
        // With the old-password field still empty, the next button starts disabled.
        assertFalse(next.isEnabled());
        ((IHFormEditText) screen.findViewById(R.id.email_change_pw_text)).setText("wrong-pass");
        click(next);
        // This file's click does not idle afterwards, so idle() here runs the work the tap posted.
        idle();
        ((IHFormEditText) screen.findViewById(R.id.email_change_pw_new_text)).setText("new-pass");
        click(screen.findViewById(R.id.email_change_pw_new_btn));
        // The wrong old password only fails at the new-password step: the latest toast must equal
        // AccountErrorMessages' text for 209.
        LuaAnswers.waitFor(() -> AccountErrorMessages.getErrorMessage(209).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After that failure the old-password field is shown again and the activity stays open.
        assertTrue(screen.findViewById(R.id.email_change_pw_text).isShown());
        assertFalse(screen.isFinishing());

        ((IHFormEditText) screen.findViewById(R.id.email_change_pw_text)).setText("old-pass");
        click(next);
        idle();
        // screen.findViewById could return the new-password field of the page the first attempt
        // added, so visible() reads the page added last.
        IHFormEditText newPassword = visible(screen, R.id.email_change_pw_new_text);
        newPassword.setText("new-pass");
        // The button is found two parents above that field, so it belongs to the same page and not
        // to the earlier one.
        click(((View) newPassword.getParent().getParent()).findViewById(R.id.email_change_pw_new_btn));
        LuaAnswers.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.zenritec_sdk_module_account_change_password_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password must answer code 0, which shows the backend stored the
        // change.
        assertEquals(0, ListenerAnswer.await(l -> account.loginWithPassword(activity, "13800000031", "new-pass", l)).code());
    }

    /** The page shown is the last one added. */
    private static IHFormEditText visible(FragmentActivity screen, int id) {
        java.util.List<androidx.fragment.app.Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Depends on the fragment list keeping the newest page last. An empty list gives index -1
        // and throws, and a fragment without a view makes requireView throw.
        return pages.get(pages.size() - 1).requireView().findViewById(id);
    }

    /** A tap after the screens' fast-tap guard (500 ms) has passed. */
    private static void click(View view) {
        // Moves the main looper clock 600 ms forward, past the 500 ms guard, running tasks that
        // fall due. The click itself is not followed by an idle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
