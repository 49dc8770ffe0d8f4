/*
 * Tests the email account screens: password login, code login, sign-up with and without overseas
 * mode, forgot password (also after a recreate), and the prefilled first page of each half and
 * dialog form. Robolectric records started activities instead of launching them. So showEmailLogin
 * asks AccountManager for an overseas-only login and builds the recorded
 * EmailLoginAccountActivity, and next() does the same for each later screen. Results come back
 * through the ok and fail references handed to showLoginView. Verification codes and mail links
 * are read from the BackendServer's stores. start clears the cached account, the saved last
 * account and the tap guard's times, and stop turns overseas mode off and hides the login view.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.R;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.email.login.EmailDialogLoginAccountActivity;
import com.zenritec.sdk.module.account.email.login.EmailHalfLoginAccountActivity;
import com.zenritec.sdk.module.account.email.login.EmailLoginAccountActivity;
import com.zenritec.sdk.module.account.email.reglogin.EmailDialogRegLoginActivity;
import com.zenritec.sdk.module.account.email.reglogin.EmailHalfRegLoginActivity;
import com.zenritec.sdk.module.account.email.reglogin.EmailRegLoginActivity;
import com.zenritec.sdk.module.account.email.reset.EmailDialogForgetPasswordActivity;
import com.zenritec.sdk.module.account.email.reset.EmailHalfForgetPasswordActivity;
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity;
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity;
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity;
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountComponent;
import app.login.LoginSupportType;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;
import verifycode.EmailCodeType;

/**
 * The email screens, reached from the login the bridge's showLoginView opens for an overseas-only
 * login (the email channel), with the backend stand-in behind.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailScreensTest {
    private BackendServer backend;
    private AppActivity activity;
    private final AccountComponent account = AccountComponent.getComponent();
    /**
     * Set by showLoginView's success callback. Tests wait for it to become non-null, and assert it
     * stays null after a failed or unfinished step.
     */
    private final AtomicReference<ResultMessage> ok = new AtomicReference<>();
    /**
     * Set by showLoginView's failure callback.
     */
    private final AtomicReference<FailMessage> fail = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        account.clearAccountCache();
        // Drops any last account a previous test saved, so it can't change which screen
        // showLoginView opens.
        app.prefs.SpHelper.getInstance("ih_sdk_account_last").remove("last_account");
        // The tap guard keeps its last tap times across tests, while each test's clock starts anew.
        java.lang.reflect.Field taps = com.zenritec.sdk.lib.utils.ClickUtils.class.getDeclaredField("lastClicks");
        // The field is private, so it must be made accessible; get(null) then reads it as a static
        // field.
        taps.setAccessible(true);
        ((java.util.Map<?, ?>) taps.get(null)).clear();
    }

    @After
    public void stop() {
        // Only the overseas sign-up test turns overseas mode on, and resetting it here keeps that
        // mode out of later tests.
        AppConfig.INSTANCE.setOverseas(false);
        AccountManager.getInstance().hideLoginView();
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void passwordLoginAnswersTheAccountAndAWrongPasswordShowsItsMessage() {
        // signUp makes the account through the service and then clears the cache, so the screen
        // has to log in for real.
        signUp("pw@mail.example", "pass-1");
        FragmentActivity login = emailLogin("pw@mail.example");
        IHFormEditText password = login.findViewById(R.id.email_login_pw_text);
        password.setText("wrong-pass");
        click(login.findViewById(R.id.email_login_pw_btn));
        // The toast for a wrong password is AccountErrorMessages' text for 205 with "(205)"
        // appended.
        LuaAnswers.waitFor(() -> (AccountErrorMessages.getErrorMessage(205) + "(205)").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed attempt must not hand a success result back.
        assertNull(ok.get());

        password.setText("pass-1");
        click(login.findViewById(R.id.email_login_pw_btn));
        LuaAnswers.waitFor(() -> ok.get() != null);
        // The success result carries the same user id that the account component now holds.
        assertEquals(account.getUserId(), ok.get().getUserid());
    }

    @Test
    public void codeLoginFromTheLoginScreenMakesAndLogsInTheAccount() {
        FragmentActivity login = showEmailLogin();
        ((IHFormEditText) login.findViewById(R.id.email_login_name_text)).setText("code@mail.example");
        // The code-login link opens EmailRegLoginActivity and carries the typed address into its
        // name field.
        click(login.findViewById(R.id.email_login_code_login));
        FragmentActivity screen = next(login, EmailRegLoginActivity.class);
        assertEquals("code@mail.example", ((IHFormEditText) screen.findViewById(R.id.email_login_name_text)).getText());
        ((IHLoginPrivacyCheckView) screen.findViewById(R.id.email_login_pw_privacy)).setChecked(true);
        click(screen.findViewById(R.id.email_login_btn));
        // The code field appears on the same activity after the request, so its presence shows the
        // code was sent.
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.verify_code_text) != null);

        ((VerifyCodeEditText) screen.findViewById(R.id.verify_code_text)).getEditText().setText(code("code@mail.example"));
        LuaAnswers.waitFor(() -> ok.get() != null);
        assertNotNull(ok.get().getUserid());
        assertEquals(account.getUserId(), ok.get().getUserid());
    }

    @Test
    public void forgotPasswordSetsTheNewOneWithTheMailedCode() {
        signUp("reset@mail.example", "old-pass");
        FragmentActivity login = emailLogin("reset@mail.example");
        click(login.findViewById(R.id.forget_psw));
        FragmentActivity screen = next(login, PortraitEmailForgetPasswordActivity.class);
        // No address is typed on the reset screen, so the account button relies on the address
        // carried over from the login screen.
        click(screen.findViewById(R.id.email_reset_account_btn));
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.email_reset_verify_text) != null);

        ((IHFormEditText) screen.findViewById(R.id.email_reset_verify_text)).setText(code("reset@mail.example"));
        click(screen.findViewById(R.id.email_reset_verify_btn));
        // The flow goes through three pages: account, verify code, and new password. Each wait
        // checks that the next page's field appeared.
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.email_reset_new_pw_text) != null);
        ((IHFormEditText) screen.findViewById(R.id.email_reset_new_pw_text)).setText("new-pass");
        click(screen.findViewById(R.id.email_reset_new_pw_btn));
        LuaAnswers.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.zenritec_sdk_module_account_password_reset_success), ShadowToast.getTextOfLatestToast());
        // The reset only counts if the new password then logs in through the service with code 0.
        assertEquals(0, ListenerAnswer.await(l -> account.loginWithEmail("reset@mail.example", "new-pass", l)).code());
    }

    @Test
    public void aRecreatedForgotPasswordScreenStillMovesOnToTheCodeStep() {
        signUp("again@mail.example", "old-pass");
        FragmentActivity login = emailLogin("again@mail.example");
        click(login.findViewById(R.id.forget_psw));
        // The intent is taken here rather than through next(), so the activity can be rebuilt with
        // recreate() right after setup.
        Intent intent = shadowOf(login).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(PortraitEmailForgetPasswordActivity.class, intent).setup().recreate().get();
        idle();
        // After the rebuild, the account button must still move to the verify-code page.
        click(screen.findViewById(R.id.email_reset_account_btn));
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.email_reset_verify_text) != null);
    }

    @Test
    public void signUpFromTheLoginScreenMakesAnAccountWaitingForItsMail() {
        FragmentActivity screen = signUpScreen("plain@mail.example");
        click(screen.findViewById(R.id.email_sign_in_btn));
        // Without overseas mode, sign-up answers ok at once with code EMAIL_NOT_VERIFY, and a mail
        // link is stored under the address.
        LuaAnswers.waitFor(() -> ok.get() != null);
        assertEquals(AccountErrorMessages.EMAIL_NOT_VERIFY, ok.get().getCode());
        assertNotNull(backend.store("account_mails").get("plain@mail.example"));
    }

    @Test
    public void coppaSignUpWaitsOnItsCompletePageUntilTheMailIsOpened() throws Exception {
        // Overseas mode makes sign-up wait on a complete page instead of answering at once.
        AppConfig.INSTANCE.setOverseas(true);
        FragmentActivity login = showEmailLogin();
        ((IHFormEditText) login.findViewById(R.id.email_login_name_text)).setText("kid@mail.example");
        click(login.findViewById(R.id.email_login_sign_up));
        // The intent is fetched by hand so the test keeps the ActivityController and can pause and
        // resume the screen later.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(PortraitEmailSignUpActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PortraitEmailSignUpActivity> controller = Robolectric.buildActivity(PortraitEmailSignUpActivity.class, intent).setup();
        FragmentActivity screen = controller.get();
        fillSignUp(screen);
        click(screen.findViewById(R.id.email_sign_in_btn));
        // email_tips_two belongs to the complete page, which shows the signed-up address.
        LuaAnswers.waitFor(() -> screen.findViewById(R.id.email_tips_two) != null);
        assertEquals("kid@mail.example", ((TextView) screen.findViewById(R.id.email_tips_two)).getText().toString());

        // bottom_text resends the mail, which is confirmed by the resend-success toast.
        click(screen.findViewById(R.id.bottom_text));
        LuaAnswers.waitFor(() -> screen.getString(R.string.zenritec_sdk_module_account_email_resend_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A pause and resume before the link is opened must leave ok unset.
        controller.pause().resume();
        idle();
        assertNull(ok.get());

        // The stored mail entry is a URL. Opening it with a plain HTTP request to the server must
        // return 200.
        HttpURLConnection link = (HttpURLConnection) new URL((String) backend.store("account_mails").get("kid@mail.example")).openConnection();
        assertEquals(200, link.getResponseCode());
        // Once the link has been opened, the next resume must hand back the account's user id and
        // finish the screen.
        controller.pause().resume();
        LuaAnswers.waitFor(() -> ok.get() != null);
        assertEquals(account.getUserId(), ok.get().getUserid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theHalfAndDialogFormsShowTheirFirstPage() {
        // Each row pairs a half or dialog screen class with the id of its first-page field. Every
        // screen is started with the email_name extra and must show that address there.
        Object[][] forms = {
                {EmailHalfLoginAccountActivity.class, R.id.email_login_name_text}, {EmailDialogLoginAccountActivity.class, R.id.email_login_name_text},
                {EmailHalfRegLoginActivity.class, R.id.email_login_name_text}, {EmailDialogRegLoginActivity.class, R.id.email_login_name_text},
                {EmailHalfForgetPasswordActivity.class, R.id.email_reset_account_text}, {EmailDialogForgetPasswordActivity.class, R.id.email_reset_account_text},
                {EmailHalfSignUpActivity.class, R.id.email_create_name_text}, {EmailDialogSignUpActivity.class, R.id.email_create_name_text}};
        for (Object[] form : forms) {
            // The cast is unchecked because the array holds bare Class objects.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) form[0],
                    new Intent().putExtra("email_name", "form@mail.example")).setup().get();
            idle();
            // The class name is the assertion message, so a failure names the form that broke.
            assertEquals(form[0].toString(), "form@mail.example", ((IHFormEditText) screen.findViewById((Integer) form[1])).getText());
        }
    }

    /** The sign-up screen from the login screen's link, filled in with the privacy box ticked. */
    private FragmentActivity signUpScreen(String email) {
        FragmentActivity login = showEmailLogin();
        ((IHFormEditText) login.findViewById(R.id.email_login_name_text)).setText(email);
        click(login.findViewById(R.id.email_login_sign_up));
        FragmentActivity screen = next(login, PortraitEmailSignUpActivity.class);
        fillSignUp(screen);
        return screen;
    }

    /**
     * Only the password and privacy box are filled in; the name field keeps the address carried
     * over from the login screen.
     */
    private static void fillSignUp(FragmentActivity screen) {
        ((IHFormEditText) screen.findViewById(R.id.email_create_pw_name_text)).setText("sign-pass");
        ((IHLoginPrivacyCheckView) screen.findViewById(R.id.email_create_privacy)).setChecked(true);
    }

    /** showLoginView as the bridge calls it for an overseas-only login: the email login screen. */
    private FragmentActivity showEmailLogin() {
        IHLoginConfig config = new IHLoginConfig.Builder().setSupportOverseas(LoginSupportType.OnlyOverseas).build();
        // showLoginView must accept the call. ok::set and fail::set become its result callbacks.
        assertTrue(AccountManager.getInstance().showLoginView(activity, config, ok::set, fail::set));
        idle();
        // The login screen is built from the recorded intent, after checking that it is the email
        // login screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailLoginAccountActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(EmailLoginAccountActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The email login up to its password page for the address. */
    private FragmentActivity emailLogin(String email) {
        FragmentActivity login = showEmailLogin();
        ((IHFormEditText) login.findViewById(R.id.email_login_name_text)).setText(email);
        // The login button moves to the password page in the same activity, and the non-null
        // password field confirms that.
        click(login.findViewById(R.id.email_login_btn));
        idle();
        assertNotNull(login.findViewById(R.id.email_login_pw_text));
        return login;
    }

    private static <T extends FragmentActivity> T next(Activity from, Class<T> expected) {
        // This takes the next started activity from the given screen, checks that it is the
        // expected class, builds it and runs its posted work.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return screen;
    }

    /** An active email account made through the account service, then logged out on the device. */
    private void signUp(String email, String password) {
        // Requesting a sign-up code makes the backend store it under "email:" plus the address,
        // which code() then reads.
        ListenerAnswer.await(l -> account.sendEmailCode(EmailCodeType.IHEmailCodeTypeSignup, email, l));
        ListenerAnswer.await(l -> account.registerWithEmail(email, password, code(email), l));
        assertNotNull(account.getUserId());
        // This logs the device out after registering, so the account exists but no session does.
        account.clearAccountCache();
    }

    private String code(String email) {
        // Returns null if no code was sent for this address.
        return (String) backend.store("account_codes").get("email:" + email);
    }

    /** A tap after the screens' fast-tap guard (500 ms) has passed. */
    private static void click(View view) {
        // Advances the clock 600 ms so the tap clears the 500 ms guard, then idles after the tap.
        // This lets one click run everything the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
