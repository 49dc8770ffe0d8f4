/*
 * Tests the phone login that the bridge ZenriTecAndroid starts, called as Lua would call it, and
 * checks what Lua receives through LuaAnswers. Robolectric only records started activities, so
 * showLogin calls showLoginView(0, 1) and builds the recorded PortraitMobileLoginActivity.
 * LuaAnswers.await(1) reads what reaches Lua function 1 on failure, and await(2) reads the auth
 * answer once registerHttpAuthCallback(2) is set. start clears the cached account, the saved last
 * account and LuaAnswers, and saves NS_PUBLICK_KEY.publicKey. stop restores the key, sets the auth
 * callback to -1, hides the login view, clears the host and stops the backend.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.widget.view.EmptyLayout;
import com.zenritec.sdk.module.account.R;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.lastlogin.IHLastLoginActivity;
import com.zenritec.sdk.module.account.mobile.MobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountComponent;
import app.login.LoginSupportType;
import backend.BackendServer;
import host.LuaAnswers;
import io.reactivex.plugins.RxJavaPlugins;
import sign.AbTestHostAdapter;

/**
 * The SDK login screen from the program's start, through the bridge's showLoginView, hideLoginView and
 * failedLogin as Lua calls them (login.AccountManager behind), with the backend stand-in behind.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * Holds the public key from before the test, because one test replaces it with the backend's
     * key.
     */
    private String environmentKey;
    private final AtomicReference<ResultMessage> ok = new AtomicReference<>();
    private final AtomicReference<FailMessage> fail = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        AccountComponent.getComponent().clearAccountCache();
        app.prefs.SpHelper.getInstance("ih_sdk_account_last").remove("last_account");
        // Clears answers recorded by earlier tests, so an await here can only see this test's
        // answers.
        LuaAnswers.clear();
        environmentKey = NS_PUBLICK_KEY.publicKey;
    }

    @After
    public void stop() {
        NS_PUBLICK_KEY.publicKey = environmentKey;
        ZenriTecAndroid.registerHttpAuthCallback(-1);
        ZenriTecAndroid.hideLoginView();
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void mobileCodeLoginOnTheScreenReachesLuaThroughTheAuthSignIn() {
        // Swapping in the backend's answer key lets the bridge check the server's signed answer.
        // Registering Lua function 2 makes the bridge send the ticket to the auth server.
        NS_PUBLICK_KEY.publicKey = backend.answerPublicKey();
        ZenriTecAndroid.registerHttpAuthCallback(2);
        FragmentActivity screen = showLogin();
        // The screen that showLogin opens carries two third-party icons.
        assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.mobile_third_icons)).getChildCount());
        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText("13800000021");
        // These taps call performClick directly, with no wait for a tap guard between them.
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);

        String code = (String) backend.store("account_codes").get("mobile:13800000021");
        ((VerifyCodeEditText) screen.findViewById(R.id.verify_code_text)).getEditText().setText(code);
        // The bridge hands the ticket to the auth server, checks its signed answer and hands it to Lua.
        JsonObject auth = JsonParser.parseString(LuaAnswers.await(2).value).getAsJsonObject();
        assertEquals(0, auth.get("code").getAsInt());
        assertEquals(ZenriTecAndroid.getCurrentUserId(), auth.getAsJsonObject("result").get("userid").getAsString());
        // After a successful auth sign-in, the bridge also shows this toast.
        assertEquals("AuthLogin Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNumberWrongCodeAndLeavingTheScreenAnswerTheirMessages() {
        FragmentActivity screen = showLogin();
        // With no number typed, no code is requested and the toast shows the input hint.
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        assertEquals(screen.getString(R.string.zenritec_sdk_module_account_input_mobile_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText("13800000022");
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);
        ((VerifyCodeEditText) screen.findViewById(R.id.verify_code_text)).getEditText().setText("000000");
        // A wrong code shows a toast ending in "(201)", and no account is logged in, which
        // getCurrentUserId reports as an empty string.
        LuaAnswers.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(201)"));
        assertEquals("", ZenriTecAndroid.getCurrentUserId());

        // The back presses are separated by an idle. After the second one, Lua function 1 receives
        // OPERATION_CANCEL and the screen finishes.
        screen.onBackPressed();
        idle();
        screen.onBackPressed();
        JsonObject failed = JsonParser.parseString(LuaAnswers.await(1).value).getAsJsonObject();
        assertEquals(AccountErrorMessages.OPERATION_CANCEL, failed.get("code").getAsInt());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aResendAnsweredAfterTheCodePageIsLeftIsDropped() {
        FragmentActivity screen = showLogin();
        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText("13800000026");
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);
        EmptyLayout loading = screen.findViewById(R.id.verify_empty_layout);
        // Advances the looper clock 61 seconds so the resend link takes a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // An exception in an answer's callback reaches RxJava's error handler, which on a device ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors are collected here for the duration of the try, and the finally block puts the
        // default handler back for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            screen.findViewById(R.id.resend_verify_code).performClick();
            // The loading layout's show type is 2 while the resend is pending. It must return to 0
            // after the answer arrives with the page already left.
            assertEquals(2, loading.getShowType());
            screen.onBackPressed();
            LuaAnswers.waitFor(() -> loading.getShowType() == 0);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // No error may reach RxJava's handler while the late answer is handled.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aRecreatedScreenStartsAfreshAtThePhonePageWithItsIcons() {
        // The bridge is called directly instead of through showLogin, so the ActivityController is
        // kept for recreate().
        assertTrue(ZenriTecAndroid.showLoginView(0, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<PortraitMobileLoginActivity> controller =
                Robolectric.buildActivity(PortraitMobileLoginActivity.class, next).setup();
        MobileLoginActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText("13800000027");
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);

        // After a recreate, the screen starts again at the phone page: the code field is gone and
        // both icons are rebuilt.
        MobileLoginActivity restored = controller.recreate().get();
        idle();
        assertNull(restored.findViewById(R.id.verify_code_text));
        assertEquals(2, ((android.view.ViewGroup) restored.findViewById(R.id.mobile_third_icons)).getChildCount());
        // Back on the rebuilt page still hands Lua function 1 OPERATION_CANCEL.
        restored.onBackPressed();
        JsonObject failed = JsonParser.parseString(LuaAnswers.await(1).value).getAsJsonObject();
        assertEquals(AccountErrorMessages.OPERATION_CANCEL, failed.get("code").getAsInt());
    }

    @Test
    public void anOverseasOnlyLoginSwitchesToTheEmailScreen() {
        IHLoginConfig config = new IHLoginConfig.Builder().setSupportOverseas(LoginSupportType.OnlyOverseas).build();
        // An overseas-only config makes showLoginView start the email login screen instead of the
        // phone one.
        assertTrue(AccountManager.getInstance().showLoginView(activity, config, ok::set, fail::set));
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenritec.sdk.module.account.email.login.EmailLoginAccountActivity", next.getComponent().getClassName());
    }

    @Test
    public void failedLoginClosesTheScreenAndEndsTheSdkSession() {
        FragmentActivity screen = showLogin();
        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText("13800000023");
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);
        ((VerifyCodeEditText) screen.findViewById(R.id.verify_code_text)).getEditText()
                .setText((String) backend.store("account_codes").get("mobile:13800000023"));
        // Waits until a user id is present, so failedLogin ends a session that really exists.
        LuaAnswers.waitFor(() -> !ZenriTecAndroid.getCurrentUserId().isEmpty());

        // failedLogin must finish the open screen and leave the component with no current account.
        ZenriTecAndroid.failedLogin();
        assertTrue(screen.isFinishing());
        assertNull(AccountComponent.getComponent().getCurrentAccount());
    }

    @Test
    public void theLastAccountIsOfferedFirstAndContinuingPrefillsItsNumber() {
        FragmentActivity lastScreen = lastLoginScreen("13800000024");
        assertEquals("13800000024", ((TextView) lastScreen.findViewById(R.id.last_login_account)).getText().toString());
        // Continuing starts the phone screen with the saved number in the "mobile" extra, and
        // finishes the last-login screen.
        lastScreen.findViewById(R.id.last_login_btn).performClick();
        Intent mobile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitMobileLoginActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("13800000024", mobile.getStringExtra("mobile"));
        assertTrue(lastScreen.isFinishing());
    }

    @Test
    public void closingTheLastLoginScreenTellsLuaTheLoginWasCancelled() {
        FragmentActivity lastScreen = lastLoginScreen("13800000025");
        // Drops anything recorded while the screen was prepared, so await(1) returns the close's
        // answer.
        LuaAnswers.clear();
        lastScreen.findViewById(R.id.last_login_close).performClick();
        JsonObject failed = JsonParser.parseString(LuaAnswers.await(1).value).getAsJsonObject();
        assertEquals(AccountErrorMessages.OPERATION_CANCEL, failed.get("code").getAsInt());
        assertTrue(lastScreen.isFinishing());
    }

    /** Logs the mobile in on the screen, ends that login, and opens the last-login screen showLoginView starts. */
    private FragmentActivity lastLoginScreen(String mobile) {
        FragmentActivity screen = showLogin();
        ((EditText) screen.findViewById(R.id.mobile_phone_text)).setText(mobile);
        screen.findViewById(R.id.mobile_phone_btn).performClick();
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);
        ((VerifyCodeEditText) screen.findViewById(R.id.verify_code_text)).getEditText()
                .setText((String) backend.store("account_codes").get("mobile:" + mobile));
        LuaAnswers.waitFor(() -> !ZenriTecAndroid.getCurrentUserId().isEmpty());
        ZenriTecAndroid.failedLogin();

        assertTrue(ZenriTecAndroid.showLoginView(0, 1));
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(IHLastLoginActivity.class.getName(), last.getComponent().getClassName());
        FragmentActivity lastScreen = Robolectric.buildActivity(IHLastLoginActivity.class, last).setup().get();
        idle();
        return lastScreen;
    }

    /** The bridge's showLoginView (WeChat and QQ icons), Lua function 1 told of a failure; the screen it starts. */
    private FragmentActivity showLogin() {
        // Arguments 0 and 1 give the two icons checked elsewhere and make Lua function 1 the
        // receiver of failures.
        assertTrue(ZenriTecAndroid.showLoginView(0, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitMobileLoginActivity.class.getName(), next.getComponent().getClassName());
        MobileLoginActivity screen = Robolectric.buildActivity(PortraitMobileLoginActivity.class, next).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
