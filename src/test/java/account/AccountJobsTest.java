/*
 * Robolectric tests of the account flows that the game's Lua bridge drives, each run against a
 * fresh local BackendServer. That server keeps sent SMS and mail codes in its account_codes store
 * and activation links in account_mails. Every bridge call carries a Lua function id, and
 * LuaAnswers.await hands back what that function was called with, so each check reads one answer's
 * numeric code and JSON value. start and stop run around every test: they set up and restore the
 * server, AbTestHostAdapter's host and the environment public key, and they clear the account
 * cache and recorded Lua answers so tests don't see each other's logins.
 */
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

import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.account.model.history.IHHistoryUser;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge.LuaCall;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.cocos2dx.lua.auth.AuthSignInMessage;
import org.cocos2dx.lua.auth.HttpAuthHelper;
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

import com.google.gson.JsonParser;

import api.ApiProvider;
import app.account.AccountHelper;
import app.http.ObservableExtensionsKt;
import app.router.action.EngineFacade;
import app.router.params.RouteParams;
import callback.FailableCallback;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import broadcast.LocalBroadcastHelper;
import router.RouterCallback;
import sign.AbTestHostAdapter;

/**
 * The account jobs from the program's start (MyApplication, AppActivity) against the backend stand-in,
 * through the entries the game's bridge (ZenriTecAndroid) calls on AccountComponent and AccountHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * The shared component instance; its cached account is cleared before each test.
     */
    private final AccountComponent account = AccountComponent.getComponent();
    /**
     * The public key found at start, put back in stop because one test swaps in the server's
     * answer key.
     */
    private String environmentKey;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the main-thread work queued by activity setup before the account cache and recorded
        // answers are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        account.clearAccountCache();
        LuaAnswers.clear();
        environmentKey = NS_PUBLICK_KEY.publicKey;
    }

    @After
    public void stop() {
        NS_PUBLICK_KEY.publicKey = environmentKey;
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void mobileSignUpThenCurrentAccountLogoutAndLastAccount() {
        List<String> broadcasts = new ArrayList<>();
        // Records each broadcast as action:user_id; a null bundle gives an empty suffix.
        RouterCallback recorder = (action, bundle) -> broadcasts.add(action + ":" + (bundle == null ? "" : bundle.getString("user_id")));
        LocalBroadcastHelper.getInstance().register("account_login_action", recorder);
        LocalBroadcastHelper.getInstance().register("account_logout_action", recorder);

        assertLuaOk(lua(() -> ZenriTecAndroid.sendSMSWithMobile("2", "13800000001", 1)));
        LuaCall signUp = lua(() -> ZenriTecAndroid.signupWithMobile("13800000001", code("mobile:13800000001"), "pw123456", 1));
        // A successful signup answers with code 100001, not 0, and its value carries uid and
        // ticket.
        assertEquals(100001, (int) signUp.code);
        String uid = field(signUp.value, "uid");
        assertNotNull(field(signUp.value, "ticket"));

        assertEquals("13800000001", ZenriTecAndroid.getSDKLoginMobile());
        assertTrue(ZenriTecAndroid.hasPassword());
        assertEquals(uid, ZenriTecAndroid.getCurrentUserId());
        assertEquals(uid, AccountHelper.getInstance().getUserInfo().getUserid());
        assertTrue(AccountHelper.getInstance().isLoggedIn());

        // Returns true while someone is logged in; the second call returns false because no
        // account is left.
        assertTrue(ZenriTecAndroid.logoutWithBlock());
        idle();
        assertNull(account.getCurrentAccount());
        assertFalse(ZenriTecAndroid.logoutWithBlock());
        // The logged-out account is still remembered as the last account, together with its
        // mobile.
        assertEquals("13800000001", field(ZenriTecAndroid.getSDKLastAccount(), "mobile"));
        // Exactly one login broadcast and one logout broadcast arrive, in that order, and the
        // logout one carries no user id.
        assertEquals("[account_login_action:" + uid + ", account_logout_action:]", broadcasts.toString());
    }

    @Test
    public void mobilePasswordLoginRefusesAWrongPasswordAndResetsBySms() {
        signUpMobile("13800000002", "old-pass");
        // 205 is the answer for a wrong password, both here and for the old password after the
        // reset.
        assertEquals(205, (int) lua(() -> ZenriTecAndroid.loginWithPassword("13800000002", "wrong", 1)).code);

        assertLuaOk(lua(() -> ZenriTecAndroid.sendAudioSMS("5", "13800000002", 1)));
        // A code that was never sent gives 201; the real code is read back from the server's
        // store.
        assertEquals(201, (int) lua(() -> ZenriTecAndroid.resetPassword("13800000002", "000000x", "new-pass", 1)).code);
        assertLuaOk(lua(() -> ZenriTecAndroid.resetPassword("13800000002", code("mobile:13800000002"), "new-pass", 1)));

        assertEquals(205, (int) lua(() -> ZenriTecAndroid.loginWithPassword("13800000002", "old-pass", 1)).code);
        LuaCall login = lua(() -> ZenriTecAndroid.loginWithPassword("13800000002", "new-pass", 1));
        assertLuaOk(login);
        assertEquals(account.getUserId(), field(login.value, "uid"));
    }

    @Test
    public void smsLoginTakesOnlyTheCodeSentForLogin() {
        // A code sent with purpose "6", the number SmsCodeType gives BINDPHONENUM, is refused by
        // quick login with 201.
        assertLuaOk(lua(() -> ZenriTecAndroid.sendSMSWithMobile("6", "13800000003", 1)));
        assertEquals(201, (int) lua(() -> ZenriTecAndroid.quickLoginWithMobile("13800000003", code("mobile:13800000003"), 1)).code);

        // Purpose "1" is accepted and creates the account. Purpose "3" then serves
        // loginWithMobile, which lands on the same uid.
        assertLuaOk(lua(() -> ZenriTecAndroid.sendSMSWithMobile("1", "13800000003", 1)));
        LuaCall first = lua(() -> ZenriTecAndroid.quickLoginWithMobile("13800000003", code("mobile:13800000003"), 1));
        assertEquals(100001, (int) first.code);
        assertLuaOk(lua(() -> ZenriTecAndroid.sendSMSWithMobile("3", "13800000003", 1)));
        LuaCall again = lua(() -> ZenriTecAndroid.loginWithMobile("13800000003", code("mobile:13800000003"), 1));
        assertLuaOk(again);
        assertEquals(field(first.value, "uid"), field(again.value, "uid"));
        // An account created by SMS code has no password.
        assertFalse(ZenriTecAndroid.hasPassword());
    }

    @Test
    public void emailSignUpWaitsForItsActivationMail() throws Exception {
        // 236 means the mail account exists but is not activated. Signup, the status check and
        // password login all stop there until the mailed link is opened.
        assertEquals(236, (int) lua(() -> ZenriTecAndroid.signupWithEmail("kid@example.org", "pw123456", 1)).code);
        assertEquals("kid@example.org", ZenriTecAndroid.inactiveEmail());
        assertEquals(236, (int) lua(() -> ZenriTecAndroid.checkEmailSignupStatusWithBlock(1)).code);
        assertEquals(236, (int) lua(() -> ZenriTecAndroid.loginWithEmail("kid@example.org", "pw123456", 1)).code);

        assertLuaOk(lua(() -> ZenriTecAndroid.resendVerifyEmailWithBlock(1)));
        // Opening the activation link the server stored for this address is what activates the
        // account.
        try (InputStream in = new URL((String) backend.store("account_mails").get("kid@example.org")).openStream()) {
            in.readAllBytes();
        }
        LuaCall status = lua(() -> ZenriTecAndroid.checkEmailSignupStatusWithBlock(1));
        assertLuaOk(status);
        // Once the account is activated, the pending address is cleared to an empty string and the
        // login email is set.
        assertEquals("", ZenriTecAndroid.inactiveEmail());
        assertEquals("kid@example.org", ZenriTecAndroid.getSDKLoginEmail());
        assertEquals(field(status.value, "uid"), ZenriTecAndroid.getCurrentUserId());
    }

    @Test
    public void emailSignUpActivatedLaterIsHandedToTheSignupCallbackByTheStartsCheck() throws Exception {
        // Lua function 5 is registered for signup success and is the one awaited below.
        ZenriTecAndroid.registerEmailSignupSucceed(5);
        assertEquals(236, (int) lua(() -> ZenriTecAndroid.signupWithEmail("later@example.org", "pw123456", 1)).code);
        try (InputStream in = new URL((String) backend.store("account_mails").get("later@example.org")).openStream()) {
            in.readAllBytes();
        }
        // What the next start runs (AccountHelper.init).
        account.scheduleSignupCheck();
        LuaCall succeeded = LuaAnswers.await(5);
        assertEquals(ZenriTecAndroid.getCurrentUserId(), field(succeeded.value, "uid"));
        assertFalse(field(succeeded.value, "ticket").isEmpty());
    }

    @Test
    public void emailQuickLoginThenResetPasswordByMailedCode() {
        // Purpose "4" asks for a quick-login code. Quick login with it creates an account, and
        // after logout the password login with "pw" fails with 206.
        assertLuaOk(lua(() -> ZenriTecAndroid.sendCodeWithEmail("4", "a@example.org", 1)));
        assertEquals(100001, (int) lua(() -> ZenriTecAndroid.quickLoginWithEmail("a@example.org", code("email:a@example.org"), 1)).code);
        ZenriTecAndroid.logoutWithBlock();
        assertEquals(206, (int) lua(() -> ZenriTecAndroid.loginWithEmail("a@example.org", "pw", 1)).code);

        assertLuaOk(lua(() -> ZenriTecAndroid.sendCodeWithEmail("2", "a@example.org", 1)));
        String mailed = code("email:a@example.org");
        // A wrong code gives 201. The right one verifies and is still accepted afterwards by
        // resetPasswordWithEmail.
        assertEquals(201, (int) lua(() -> ZenriTecAndroid.verifyCodeWithEmail("a@example.org", "123", 1)).code);
        assertLuaOk(lua(() -> ZenriTecAndroid.verifyCodeWithEmail("a@example.org", mailed, 1)));
        assertLuaOk(lua(() -> ZenriTecAndroid.resetPasswordWithEmail("a@example.org", "pw", mailed, 1)));
        assertLuaOk(lua(() -> ZenriTecAndroid.loginWithEmail("a@example.org", "pw", 1)));
        assertEquals("a@example.org", ZenriTecAndroid.getSDKLoginEmail());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        assertEquals(102, (int) lua(() -> ZenriTecAndroid.loginWithEmail("", "pw", 1)).code);
    }

    @Test
    public void accessTokenIsKeptUntilResetAndAWrongUTokenAsksForANewLogin() {
        signUpMobile("13800000004", "pw");
        // Two fetches in a row give the same token, so the token is kept; after resetAccessToken a
        // different one is fetched.
        String first = field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token");
        assertFalse(first.isEmpty());
        assertEquals(first, field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token"));
        ZenriTecAndroid.resetAccessToken();
        assertNotEquals(first, field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token"));

        AtomicReference<Boolean> needUpdate = new AtomicReference<>();
        // needUpdate holds the value the update-token listener is called with.
        AccountHelper.getInstance().setUpdateTokenListener(needUpdate::set);
        ZenriTecAndroid.setUToken("not-the-issued-one");
        // A u-token the server didn't issue makes this fetch fail with 252 and calls the listener
        // with true.
        assertEquals(252, ListenerAnswer.await(l -> account.fetchAccessToken(true, l)).code());
        assertTrue(needUpdate.get());
    }

    @Test
    public void aSetAccessTokenIsTheCurrentAccountsUntilItsExpiryAndTheMobileIsKept() {
        String uid = field(signUpMobile("13800000009", "pw").value, "uid");
        // The signup mobile is also what getThirdMobile returns.
        assertEquals("13800000009", ZenriTecAndroid.getThirdMobile());
        String issued = field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token");
        // Expiry is in epoch seconds, one hour from now, so inAnHour - 7200 below is an hour in
        // the past.
        int inAnHour = (int) (System.currentTimeMillis() / 1000) + 3600;

        // A token for another uid is ignored, and the fetch still returns the issued one.
        ZenriTecAndroid.setAccessToken("other-token", "someone-else", inAnHour, "cn", "refresh-0");
        assertEquals(issued, field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token"));
        // With the current uid, the set token is taken as is, together with its refresh token.
        ZenriTecAndroid.setAccessToken("app-token-1", uid, inAnHour, "cn", "refresh-1");
        assertEquals("app-token-1", field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token"));
        assertEquals("refresh-1", account.getCurrentAccount().getAppRefreshToken());
        // Already run out: the next fetch asks the backend for a new one.
        ZenriTecAndroid.setAccessToken("app-token-2", uid, inAnHour - 7200, "cn", "refresh-2");
        String fetched = field(lua(() -> ZenriTecAndroid.fetchAccessToken(1)).value, "token");
        assertNotEquals("app-token-2", fetched);
        assertFalse(fetched.isEmpty());
    }

    @Test
    public void aPageGetsTheAccessTokenThroughTheJsBridge() throws Exception {
        signUpMobile("13800000005", "pw");
        IHWebView page = openPage();
        // force_refresh=1 goes in the bridge URL. The answer's data.accessToken must match the
        // current account's app access token.
        JSONObject answer = jsCall(page, "get_accesstoken&force_refresh=1");
        assertEquals(0, answer.getInt("err"));
        assertEquals(account.getCurrentAccount().getAppAccessToken(), answer.getJSONObject("data").getString("accessToken"));
    }

    @Test
    public void aPageAskingForABindCodeWithoutAMobileIsRefused() throws Exception {
        // An empty mobile gets err 1 with code 102 from the JS bridge.
        JSONObject answer = jsCall(openPage(), "send_bind_sms_with_mobile&mobile=");
        assertEquals(1, answer.getInt("err"));
        assertEquals(102, answer.getInt("code"));
    }

    @Test
    public void passTicketFromAnAccessTokenLogsInItsAccountOnly() {
        String uid = field(signUpMobile("13800000005", "pw").value, "uid");
        // fetchAccessToken with false gives the token that is passed to the ticket request for the
        // same uid.
        String accessToken = ListenerAnswer.await(l -> account.fetchAccessToken(false, l)).ok.getToken();
        AtomicReference<TicketInfo> ticket = new AtomicReference<>();
        // The ticket comes straight from the account API, outside the bridge, and is stored when
        // the request succeeds.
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
        LuaAnswers.waitFor(() -> ticket.get() != null);
        // Logging out first means the successful setPassByTicket below is what logs the account in
        // again; an unknown ticket gets 234.
        AccountHelper.getInstance().logout();

        assertEquals(234, (int) lua(() -> ZenriTecAndroid.setPassByTicket("no-such-ticket", 1)).code);
        LuaCall login = lua(() -> ZenriTecAndroid.setPassByTicket(ticket.get().getTicket(), 1));
        assertLuaOk(login);
        assertEquals(uid, field(login.value, "uid"));
    }

    @Test
    public void thirdPartySignUpIsConfirmedByItsLoginTicketForItsChannelOnly() {
        // A third-party login with channel "3" signs up a new account and returns its ticket.
        ListenerAnswer third = ListenerAnswer.await(l -> account.loginWithToken("3", "wx-token", "wx-openid", l));
        assertEquals(100001, third.code());
        // The ticket is refused with 217 for channel "4" and accepted for "3", the channel that
        // issued it.
        assertEquals(217, (int) lua(() -> ZenriTecAndroid.registerWithThirdFirst("4", third.ok.getTicket(), 1)).code);
        LuaCall confirmed = lua(() -> ZenriTecAndroid.registerWithThirdFirst("3", third.ok.getTicket(), 1));
        assertEquals(100001, (int) confirmed.code);
        assertEquals(third.ok.getUserid(), field(confirmed.value, "uid"));
    }

    @Test
    public void loginHistoryListsTheLastLoginFirst() {
        String first = field(signUpMobile("13800000007", "pw").value, "uid");
        String second = field(signUpMobile("13800000008", "pw").value, "uid");
        AtomicReference<List<IHHistoryUser>> users = new AtomicReference<>();
        // loadUsers answers through a callback, and the list is checked once it arrives.
        account.loadUsers((list, fallback) -> users.set(list));
        LuaAnswers.waitFor(() -> users.get() != null);
        assertEquals(2, users.get().size());
        // The later signup comes first, then the earlier one.
        assertEquals(second, users.get().get(0).getUserid());
        assertEquals(first, users.get().get(1).getUserid());
    }

    @Test
    public void authSignInChecksTheTicketThenTheAnswerSignatureAndTheSessionGivesAUToken() {
        LuaCall signUp = signUpMobile("13800000006", "pw");
        String uid = field(signUp.value, "uid");
        AtomicReference<AuthSignInMessage> wrong = new AtomicReference<>();
        // A bad ticket is refused by the server with 251.
        HttpAuthHelper.getInstance().authSignIn(8, "dev", "bad", 1L, uid, (m, raw) -> wrong.set(m));
        AtomicReference<AuthSignInMessage> right = new AtomicReference<>();
        HttpAuthHelper.getInstance().authSignIn(8, "dev", field(signUp.value, "ticket"), 1L, uid, (m, raw) -> right.set(m));
        LuaAnswers.waitFor(() -> wrong.get() != null && right.get() != null);
        assertEquals(251, wrong.get().code);
        // Signed with the stand-in's key, which is not the environment's: the client's check refuses it.
        assertEquals(103, right.get().code);

        // Swapping in the server's answer key lets the same sign-in succeed; stop puts the saved
        // key back.
        NS_PUBLICK_KEY.publicKey = backend.answerPublicKey();
        AtomicReference<AuthSignInMessage> trusted = new AtomicReference<>();
        HttpAuthHelper.getInstance().authSignIn(8, "dev", field(signUp.value, "ticket"), 1L, uid, (m, raw) -> trusted.set(m));
        LuaAnswers.waitFor(() -> trusted.get() != null);
        assertEquals(0, trusted.get().code);
        assertEquals(uid, trusted.get().result.userid);

        // The bridge hands its arguments on in order: app id, device id, session, timestamp, user id.
        ZenriTecAndroid.updateUtokenBySession(8, "dev", trusted.get().result.session, 1, uid, 3);
        // Lua function 3 gets the answer, and its JSON code field is the string "0".
        LuaCall utoken = LuaAnswers.await(3);
        assertEquals("0", field(utoken.value, "code"));
        assertEquals(uid, field(utoken.value, "uid"));
    }

    // ---------------------------------------------------------------- helpers

    private LuaCall signUpMobile(String mobile, String password) {
        // Sends a code with purpose "2", signs up with it and checks for 100001. Returns the
        // signup answer with uid and ticket.
        assertLuaOk(lua(() -> ZenriTecAndroid.sendSMSWithMobile("2", mobile, 1)));
        LuaCall answer = lua(() -> ZenriTecAndroid.signupWithMobile(mobile, code("mobile:" + mobile), password, 1));
        assertEquals(100001, (int) answer.code);
        return answer;
    }

    /** Runs a bridge call as Lua does, with Lua function 1, and returns what that function gets. */
    private static LuaCall lua(Runnable bridgeCall) {
        bridgeCall.run();
        return LuaAnswers.await(1);
    }

    private static void assertLuaOk(LuaCall call) {
        // Passes the answer's value as the assertion message, so a failure shows the server's
        // reply.
        assertEquals(call.value, 0, (int) call.code);
    }

    private static String field(String json, String name) {
        // Reads one top-level field as a string; a missing field makes get return null and the
        // call throw.
        return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    }

    private IHWebView openPage() {
        // Opening the page starts a page activity. The intent it started is read from the shadow
        // and the activity is built from it, so the page's web view and its JS bridge exist.
        EngineFacade.getSharedEngine().openWithParams(activity, "http://127.0.0.1:1/web/account.html", new RouteParams.Builder().build(), null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup().get().getWebView();
    }

    /** The page's call window.zenritec.openURL(bridge URL of action, syn, callback) and the answer it gets. */
    private static JSONObject jsCall(IHWebView page, String action) throws Exception {
        // Fetches the bridge object the page registered as its JavaScript interface under that
        // name.
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface("zenritec");
        // Uses syn=1 and the callback name onAnswer, so the answer comes back as a javascript: URL
        // loaded into the page.
        bridge.openURL("zenritec://bridge?action=" + action + "&syn=1", 0, "onAnswer");
        String prefix = "javascript:onAnswer(";
        LuaAnswers.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
        String script = shadowOf(page).getLastLoadedUrl();
        // Strips the prefix and the closing parenthesis: javascript:onAnswer({"err":0}) gives
        // {"err":0}.
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    private String code(String key) {
        return (String) backend.store("account_codes").get(key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
