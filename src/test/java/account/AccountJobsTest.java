package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.model.history.IHHistoryUser;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.auth.AuthSignInMessage;
import org.cocos2dx.lua.auth.HttpAuthHelper;
import org.cocos2dx.lua.auth.UTokenMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import api.ApiProvider;
import app.account.AccountHelper;
import app.account.callback.SuccessListener;
import app.http.ObservableExtensionsKt;
import app.router.action.EngineFacade;
import app.router.params.RouteParams;
import callback.FailableCallback;
import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import router.RouterCallback;
import sign.AbTestHostAdapter;
import verifycode.EmailCodeType;
import verifycode.SmsCodeType;

/**
 * The account jobs from the program's start (MyApplication, AppActivity) against the backend stand-in,
 * through the entries the game's bridge (ZenriTecAndroid) calls on AccountComponent and AccountHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    private final AccountComponent account = AccountComponent.getComponent();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        account.clearAccountCache();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void mobileSignUpThenCurrentAccountLogoutAndLastAccount() {
        List<String> broadcasts = new ArrayList<>();
        RouterCallback recorder = (action, bundle) -> broadcasts.add(action + ":" + (bundle == null ? "" : bundle.getString("user_id")));
        LocalBroadcastHelper.getInstance().register("account_login_action", recorder);
        LocalBroadcastHelper.getInstance().register("account_logout_action", recorder);

        assertOk(call(l -> account.sendSms(SmsCodeType.REGISTER, "13800000001", l)));
        Answer signUp = call(l -> account.signupWithMobile(activity, "13800000001", code("mobile:13800000001"), "pw123456", l));
        assertEquals(100001, signUp.code());
        String uid = signUp.ok.getUserid();
        assertNotNull(signUp.ok.getTicket());

        IHAccountBean current = account.getCurrentAccount();
        assertEquals("13800000001", current.getMobile());
        assertEquals(1, current.getThirdExtraInfo_hasPasswd());
        assertEquals(uid, AccountHelper.getInstance().getUserInfo().getUserid());
        assertTrue(AccountHelper.getInstance().isLoggedIn());

        assertTrue(AccountHelper.getInstance().logout());
        idle();
        assertNull(account.getCurrentAccount());
        assertFalse(AccountHelper.getInstance().logout());
        assertEquals("13800000001", AccountHelper.getInstance().getLastAccount().getMobile());
        assertEquals("[account_login_action:" + uid + ", account_logout_action:]", broadcasts.toString());
    }

    @Test
    public void mobilePasswordLoginRefusesAWrongPasswordAndResetsBySms() {
        signUpMobile("13800000002", "old-pass");
        assertEquals(205, call(l -> account.loginWithPassword(activity, "13800000002", "wrong", l)).code());

        assertOk(call(l -> account.sendAudioSms(SmsCodeType.FORGETPASSWORD, "13800000002", l)));
        assertEquals(201, call(l -> account.resetPassword("13800000002", "new-pass", "000000x", l)).code());
        assertOk(call(l -> account.resetPassword("13800000002", "new-pass", code("mobile:13800000002"), l)));

        assertEquals(205, call(l -> account.loginWithPassword(activity, "13800000002", "old-pass", l)).code());
        Answer login = call(l -> account.loginWithPassword(activity, "13800000002", "new-pass", l));
        assertOk(login);
        assertEquals(account.getUserId(), login.ok.getUserid());
    }

    @Test
    public void smsLoginTakesOnlyTheCodeSentForLogin() {
        assertOk(call(l -> account.sendSms(SmsCodeType.BINDPHONENUM, "13800000003", l)));
        assertEquals(201, call(l -> account.quickLoginWithMobile(activity, "13800000003", code("mobile:13800000003"), l)).code());

        assertOk(call(l -> account.sendSms(SmsCodeType.REGISTERORLOGIN, "13800000003", l)));
        Answer first = call(l -> account.quickLoginWithMobile(activity, "13800000003", code("mobile:13800000003"), l));
        assertEquals(100001, first.code());
        assertOk(call(l -> account.sendSms(SmsCodeType.LOGIN, "13800000003", l)));
        Answer again = call(l -> account.loginWithMobile(activity, "13800000003", code("mobile:13800000003"), l));
        assertEquals(0, again.code());
        assertEquals(first.ok.getUserid(), again.ok.getUserid());
        assertEquals(0, account.getCurrentAccount().getThirdExtraInfo_hasPasswd());
    }

    @Test
    public void emailSignUpWaitsForItsActivationMail() throws Exception {
        Answer signUp = call(l -> account.signupWithEmail("kid@example.org", "pw123456", l));
        assertEquals(236, signUp.code());
        assertEquals("kid@example.org", account.getInactiveEmail());
        assertEquals(236, call(l -> account.checkEmailSignupStatus(activity, l)).code());
        assertEquals(236, call(l -> account.loginWithEmail("kid@example.org", "pw123456", l)).code());

        assertOk(call(l -> account.resendVerifyEmail(activity, l)));
        try (InputStream in = new URL((String) backend.store("account_mails").get("kid@example.org")).openStream()) {
            in.readAllBytes();
        }
        Answer status = call(l -> account.checkEmailSignupStatus(activity, l));
        assertOk(status);
        assertEquals("", account.getInactiveEmail());
        assertEquals("kid@example.org", account.getCurrentAccount().getEmail());
        assertEquals(status.ok.getUserid(), account.getUserId());
    }

    @Test
    public void emailQuickLoginThenResetPasswordByMailedCode() {
        assertOk(call(l -> account.sendEmailCode(EmailCodeType.IHEmailCodeTypeQuickLogin, "a@example.org", l)));
        assertEquals(100001, call(l -> account.quickLoginWithEmail("a@example.org", code("email:a@example.org"), l)).code());
        AccountHelper.getInstance().logout();
        assertEquals(206, call(l -> account.loginWithEmail("a@example.org", "pw", l)).code());

        assertOk(call(l -> account.sendEmailCode(EmailCodeType.IHEmailCodeTypeResetPassword, "a@example.org", l)));
        String mailed = code("email:a@example.org");
        assertEquals(201, call(l -> account.verifyEmailCode("a@example.org", "123", l)).code());
        assertOk(call(l -> account.verifyEmailCode("a@example.org", mailed, l)));
        assertOk(call(l -> account.resetPasswordWithEmail("a@example.org", "pw", mailed, l)));
        assertOk(call(l -> account.loginWithEmail("a@example.org", "pw", l)));
        assertEquals("a@example.org", account.getCurrentAccount().getEmail());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        Answer answer = new Answer();
        account.loginWithEmail("", "pw", answer);
        // Answered at once, without a round trip to the backend.
        assertEquals(102, answer.code());
    }

    @Test
    public void accessTokenIsKeptUntilResetAndAWrongUTokenAsksForANewLogin() {
        signUpMobile("13800000004", "pw");
        String first = call(l -> account.fetchAccessToken(false, l)).ok.getToken();
        assertNotNull(first);
        assertEquals(first, call(l -> account.fetchAccessToken(false, l)).ok.getToken());
        account.resetAccessToken();
        assertNotEquals(first, call(l -> account.fetchAccessToken(false, l)).ok.getToken());

        AtomicReference<Boolean> needUpdate = new AtomicReference<>();
        AccountHelper.getInstance().setUpdateTokenListener(needUpdate::set);
        account.setUToken("not-the-issued-one");
        assertEquals(252, call(l -> account.fetchAccessToken(true, l)).code());
        assertTrue(needUpdate.get());
    }

    @Test
    public void aPageGetsTheAccessTokenThroughTheJsBridge() throws Exception {
        signUpMobile("13800000005", "pw");
        IHWebView page = openPage();
        JSONObject answer = jsCall(page, "get_accesstoken&force_refresh=1");
        assertEquals(0, answer.getInt("err"));
        assertEquals(account.getCurrentAccount().getAppAccessToken(), answer.getJSONObject("data").getString("accessToken"));
    }

    @Test
    public void aPageAskingForABindCodeWithoutAMobileIsRefused() throws Exception {
        JSONObject answer = jsCall(openPage(), "send_bind_sms_with_mobile&mobile=");
        assertEquals(1, answer.getInt("err"));
        assertEquals(102, answer.getInt("code"));
    }

    @Test
    public void passTicketFromAnAccessTokenLogsInItsAccountOnly() {
        String uid = signUpMobile("13800000005", "pw").ok.getUserid();
        String accessToken = call(l -> account.fetchAccessToken(false, l)).ok.getToken();
        AtomicReference<TicketInfo> ticket = new AtomicReference<>();
        ObservableExtensionsKt.subscribeListener(ApiProvider.getAccountApi().getTicket(accessToken, uid, "1", "0"),
                new FailableCallback<TicketInfo>() {
                    @Override
                    public void onSuccess(TicketInfo data) {
                        ticket.set(data);
                    }

                    @Override
                    public void onFailure(ZenriTecFailMessage failMessage) {
                        throw new AssertionError(failMessage.getMessage());
                    }
                });
        waitFor(() -> ticket.get() != null);
        AccountHelper.getInstance().logout();

        assertEquals(234, call(l -> account.setPassByTicket("no-such-ticket", l)).code());
        Answer login = call(l -> account.setPassByTicket(ticket.get().getTicket(), l));
        assertOk(login);
        assertEquals(uid, login.ok.getUserid());
    }

    @Test
    public void thirdPartySignUpIsConfirmedByItsLoginTicketForItsChannelOnly() {
        Answer third = call(l -> account.loginWithToken("3", "wx-token", "wx-openid", l));
        assertEquals(100001, third.code());
        assertEquals(217, call(l -> AccountHelper.getInstance().registerWithThirdFirst(activity, "4", third.ok.getTicket(), l)).code());
        Answer confirmed = call(l -> AccountHelper.getInstance().registerWithThirdFirst(activity, "3", third.ok.getTicket(), l));
        assertEquals(100001, confirmed.code());
        assertEquals(third.ok.getUserid(), confirmed.ok.getUserid());
    }

    @Test
    public void loginHistoryListsTheLastLoginFirst() {
        String first = signUpMobile("13800000007", "pw").ok.getUserid();
        String second = signUpMobile("13800000008", "pw").ok.getUserid();
        AtomicReference<List<IHHistoryUser>> users = new AtomicReference<>();
        account.loadUsers((list, fallback) -> users.set(list));
        waitFor(() -> users.get() != null);
        assertEquals(2, users.get().size());
        assertEquals(second, users.get().get(0).getUserid());
        assertEquals(first, users.get().get(1).getUserid());
    }

    @Test
    public void authSignInChecksTheTicketThenTheAnswerSignatureAndTheSessionGivesAUToken() {
        Answer signUp = signUpMobile("13800000006", "pw");
        String uid = signUp.ok.getUserid();
        AtomicReference<AuthSignInMessage> wrong = new AtomicReference<>();
        HttpAuthHelper.getInstance().authSignIn(8, "dev", "bad", 1L, uid, (m, raw) -> wrong.set(m));
        AtomicReference<String> rawAnswer = new AtomicReference<>();
        AtomicReference<AuthSignInMessage> right = new AtomicReference<>();
        HttpAuthHelper.getInstance().authSignIn(8, "dev", signUp.ok.getTicket(), 1L, uid, (m, raw) -> {
            right.set(m);
            rawAnswer.set(raw);
        });
        waitFor(() -> wrong.get() != null && right.get() != null);
        assertEquals(251, wrong.get().code);
        // The stand-in cannot sign its answers, so the client's signature check refuses it.
        assertEquals(103, right.get().code);

        String session = com.google.gson.JsonParser.parseString(rawAnswer.get()).getAsJsonObject()
                .getAsJsonObject("result").get("session").getAsString();
        AtomicReference<UTokenMessage> utoken = new AtomicReference<>();
        HttpAuthHelper.getInstance().requestUtokenBySession(8, "dev", session, 1, uid, utoken::set);
        waitFor(() -> utoken.get() != null);
        assertEquals(0, utoken.get().code);
        assertEquals(uid, utoken.get().result.userid);
    }

    // ---------------------------------------------------------------- helpers

    private Answer signUpMobile(String mobile, String password) {
        assertOk(call(l -> account.sendSms(SmsCodeType.REGISTER, mobile, l)));
        Answer answer = call(l -> account.signupWithMobile(activity, mobile, code("mobile:" + mobile), password, l));
        assertEquals(100001, answer.code());
        return answer;
    }

    private IHWebView openPage() {
        EngineFacade.getSharedEngine().openWithParams(activity, "http://127.0.0.1:1/web/account.html", new RouteParams.Builder().build(), null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup().get().getWebView();
    }

    /** The page's call window.zenritec.openURL(bridge URL of action, syn, callback) and the answer it gets. */
    private static JSONObject jsCall(IHWebView page, String action) throws Exception {
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface("zenritec");
        bridge.openURL("zenritec://bridge?action=" + action + "&syn=1", 0, "onAnswer");
        String prefix = "javascript:onAnswer(";
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
        String script = shadowOf(page).getLastLoadedUrl();
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    private String code(String key) {
        return (String) backend.store("account_codes").get(key);
    }

    private static void assertOk(Answer answer) {
        assertEquals(answer.fail == null ? "" : answer.fail.getMessage(), 0, answer.code());
    }

    private static Answer call(Consumer<SuccessListener> call) {
        Answer answer = new Answer();
        call.accept(answer);
        waitFor(() -> answer.ok != null || answer.fail != null);
        return answer;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the bridge's listener receives. */
    private static final class Answer implements SuccessListener {
        ResultMessage ok;
        FailMessage fail;

        @Override
        public void onSuccess(ResultMessage message) {
            ok = message;
        }

        @Override
        public void onFail(FailMessage failMessage) {
            fail = failMessage;
        }

        int code() {
            return ok != null ? ok.getCode() : fail.getCode();
        }
    }
}
