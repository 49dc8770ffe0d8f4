/*
 * Runs the benefit checks, benefit pages, benefit events and the auth-login round trip through the
 * ZenriTecAndroid bridge under Robolectric. A local BackendServer sits behind, and each test fills
 * its stores (benefits, benefit_events, account_codes) before calling. Every test starts logged
 * out, with an empty SupportAppCache and no activity starts pending. Results are read as Lua calls
 * by function id through LuaAnswers. Pages the bridge opens are caught as intents started on the
 * application and built with Robolectric from those intents. signUp logs a user in with the SMS
 * code read from the server, since several jobs answer a guest and a logged-in user differently.
 */
package app.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.module.benefit.authlogin.ui.AccessTokenAuthActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.OneKeyLoginActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.ReceiveAccessTokenActivity;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents;
import com.zenritec.sdk.module.benefit.ui.BenefitReceivedActivity;
import com.zenritec.sdk.module.benefit.ui.HWPadGetBenefitActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import account.AccountComponent;
import appinfo.SupportAppCache;
import backend.BackendServer;
import helper.ClientInfoProvider;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;
import verifycode.SmsCodeType;

/**
 * The benefit and auth-login jobs from the program's start (MyApplication, AppActivity) against the
 * backend stand-in, through the game's bridge (ZenriTecAndroid), read at the Lua side.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * The application, whose shadow records the activities the bridge starts.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        app = RuntimeEnvironment.getApplication();
        AccountComponent.getComponent().clearAccountCache();
        // No sibling apps are known, so isSupportAuthLogin starts at support 0.
        SupportAppCache.getInstance().appInfos = new LinkedHashMap<>();
        // Each call pops one recorded start; looping until null empties the list, so waitForStart
        // sees only this test's starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void deviceBenefitIsCheckedThenOfferedWithTheOneKeyLoginPage() {
        // With nothing stored for this device, the check answers 0.
        ZenriTecAndroid.checkUserBenefit(1);
        assertEquals(Integer.valueOf(0), LuaAnswers.await(1).code);

        // Device benefits are stored under the client info: Coupon expires one day ahead, and Old
        // expired one day ago.
        backend.store("benefits").put(ClientInfoProvider.getClientInfo(), Arrays.asList(benefit("Coupon", 2, 1), benefit("Old", 2, -1)));
        ZenriTecAndroid.checkUserBenefit(1);
        assertEquals(Integer.valueOf(1), LuaAnswers.await(1).code);

        ZenriTecAndroid.showBenefitView();
        Intent page = waitForStart();
        // The page is OneKeyLoginActivity with the benefit under getBenefitKey; the one shown is
        // Coupon.
        assertEquals(OneKeyLoginActivity.class.getName(), page.getComponent().getClassName());
        BenefitModel shown = page.getParcelableExtra(BenefitComponent.getBenefitKey());
        assertEquals("Coupon", shown.getNameEn());
    }

    @Test
    public void accessTokenCollectShowsTheBenefitAndAnswersItsTypeOnClose() throws Exception {
        // Lua functions: 2 hears the close, 3 the result.
        ZenriTecAndroid.showCollectBenefitViewWithAccessToken(2, 3);
        // A guest gets result false with type 0, and function 2 still hears the close.
        assertEquals("false 0", collectResult());
        LuaAnswers.await(2);

        String uid = signUp("13800000011");
        // A logged-in user's benefits are stored under the uid, not the client info.
        backend.store("benefits").put(uid, Arrays.asList(benefit("Coupon", 2, 3)));
        ZenriTecAndroid.showCollectBenefitViewWithAccessToken(2, 3);
        Intent page = waitForStart();
        assertEquals(BenefitReceivedActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<BenefitReceivedActivity> shown = Robolectric.buildActivity(BenefitReceivedActivity.class, page).setup();
        idle();
        // While the page is up, neither function 2 nor function 3 has been called: the result
        // waits for the close.
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().stream().noneMatch(call -> call.functionId == 2 || call.functionId == 3));
        // pause, stop and destroy close the page as a user leaving it would; then function 3 gets
        // true with benefit_type 2, the type stored, and function 2 hears the close.
        shown.pause().stop().destroy();
        assertEquals("true 2", collectResult());
        LuaAnswers.await(2);
    }

    @Test
    public void eventsAreFetchedAndCollectedOncePerUser() throws Exception {
        // Event e1 has condition login and status 1 in its customized_data.
        backend.store("benefit_events").put("e1", event("e1", "login", 1));
        ZenriTecAndroid.fetchBenefitEventsWithBlock(4, 5);
        JSONObject e1 = new JSONObject(LuaAnswers.await(4).value).getJSONObject("e1");
        // The fetched JSON is keyed by event id, and condition and name come through as stored.
        assertEquals("login Gift", e1.getString("condition") + " " + e1.getString("name"));

        // Lua functions: 6 hears a collected benefit, 7 a failure.
        ZenriTecAndroid.collectEventBenefitWithId("e1", 6, 7);
        // Before any login, collecting fails to function 7 with the code
        // AccountErrorMessages.WRONG_TOKEN.
        assertEquals(AccountErrorMessages.WRONG_TOKEN, new JSONObject(LuaAnswers.await(7).value).getInt("code"));

        signUp("13800000012");
        ZenriTecAndroid.collectEventBenefitWithId("e1", 6, 7);
        JSONObject collected = new JSONObject(LuaAnswers.await(6).value);
        // message_cn carries the event's hint 礼物, and message_en reads Gift.
        assertEquals("Gift / 礼物", collected.getString("message_en") + " / " + collected.getString("message_cn"));
        ZenriTecAndroid.collectEventBenefitWithId("nope", 6, 7);
        // An id with no stored event is answered with 404.
        assertEquals(404, new JSONObject(LuaAnswers.await(7).value).getInt("code"));
    }

    @Test
    public void padEventOpensTheGetDialogAndAnOverEventShowsOnce() {
        // Event e2 has status 3 in its customized_data.
        backend.store("benefit_events").put("e2", event("e2", "login", 3));
        ZenriTecAndroid.showHWBenefitView();
        Intent dialog = waitForStart();
        assertEquals(HWPadGetBenefitActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog carries the event as JSON under blm_event_tag; Gson reads it back into
        // IHBenefitEvents with id e2.
        assertEquals("e2", new Gson().fromJson(dialog.getStringExtra("blm_event_tag"), IHBenefitEvents.class).getId());
        Robolectric.buildActivity(HWPadGetBenefitActivity.class, dialog).setup();

        ZenriTecAndroid.showHWBenefitView();
        // 100 rounds of idle and a 10 ms sleep, about a second of real time, give a second showing
        // its chance to start before the check that none did.
        for (int i = 0; i < 100; i++) {
            idle();
            sleep();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void authLoginRoundTripGivesTheGuestATicket() throws Exception {
        // With no sibling in SupportAppCache, the answer to function 8 is support 0.
        ZenriTecAndroid.isSupportAuthLogin(8);
        assertEquals("{\"support\":\"0\"}", LuaAnswers.await(8).value);
        SupportAppInfo sibling = new SupportAppInfo();
        sibling.setPackageName(app.getPackageName());
        sibling.setAppInfo(new AppInfo());
        sibling.setProviderInfo(new ProviderInfo());
        // An entry for this app's own package, with an empty AppInfo and ProviderInfo, is enough
        // for support 1.
        SupportAppCache.getInstance().appInfos.put(app.getPackageName(), sibling);
        ZenriTecAndroid.isSupportAuthLogin(8);
        assertEquals("{\"support\":\"1\"}", LuaAnswers.await(8).value);

        // Guest: asks the sibling app.
        ZenriTecAndroid.authLogin(9);
        // authLogin, as a guest, starts an ihsdkauth URI whose user-info part is the SDK version;
        // function 9 waits for the ticket.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("ihsdkauth", ask.getData().getScheme());
        assertEquals(AppConfig.INSTANCE.getSdkVersion(), ask.getData().getUserInfo());

        // Host: the user is logged in and agrees.
        String uid = signUp("13800000013");
        // Guest and host are one app here, so the page built from the guest's own intent acts as
        // the host's screen, and function 10 hears its events.
        ZenriTecAndroid.registerAuthLoginCallBack(0, 10, 0);
        ZenriTecAndroid.registerAuthLogin();
        AccessTokenAuthActivity page = Robolectric.buildActivity(AccessTokenAuthActivity.class, ask).setup().get();
        page.findViewById(com.zenritec.sdk.module.benefit.R.id.loginBtn).performClick();
        assertEquals("agreeAuthLogin", LuaAnswers.await(10).value);
        // After agreeing, the auth-login state reads 2.
        assertEquals(2, ZenriTecAndroid.getAuthLoginState());
        Intent reply;
        // Starts without data are skipped until the reply carrying the token URI arrives.
        do {
            reply = waitForStart(); // the bridge also brings the game to the front
        } while (reply.getData() == null);
        // The reply's udid parameter is the host's logged-in uid.
        assertEquals(uid, reply.getData().getQueryParameter("udid"));

        // Guest: trades the token for a ticket.
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, reply).setup();
        // The page built from the reply finishes the guest side: function 9 gets code 0 with the
        // uid, a ticket and pvcstatus.
        Cocos2dxLuaJavaBridge.LuaCall ticket = LuaAnswers.await(9);
        assertEquals(Integer.valueOf(0), ticket.code);
        JSONObject answer = new JSONObject(ticket.value);
        assertEquals(uid, answer.getString("uid"));
        assertTrue(answer.has("ticket"));
        // Lua reads the account's privacy status back later.
        assertEquals(answer.getInt("pvcstatus"), ZenriTecAndroid.getPrivacyStatus(uid));

        // A forged token is refused, and a cancel answers 200100.
        ZenriTecAndroid.authLogin(11);
        // A URI with accessToken=forged and the real udid gets a nonzero code.
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ihsdkauth://receive_access_token?accessToken=forged&udid=" + uid))).setup();
        assertNotEquals(Integer.valueOf(0), LuaAnswers.await(11).code);
        ZenriTecAndroid.authLogin(12);
        // is_cancel=1 with no token is answered with 200100.
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ihsdkauth://receive_access_token?is_cancel=1"))).setup();
        assertEquals(Integer.valueOf(200100), LuaAnswers.await(12).code);
    }

    // ---- helpers ----

    private String signUp(String mobile) {
        // Asks for a REGISTER code, then signs up with the code the server stored under
        // mobile:<number> and password pw123456; returns the user id that is current afterwards.
        ListenerAnswer.await(l -> AccountComponent.getComponent().sendSms(SmsCodeType.REGISTER, mobile, l));
        ListenerAnswer.await(l -> AccountComponent.getComponent().signupWithMobile(activity, mobile,
                (String) backend.store("account_codes").get("mobile:" + mobile), "pw123456", l));
        return AccountComponent.getComponent().getUserId();
    }

    private static Map<String, Object> benefit(String name, int type, int days) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("appid", "app1");
        b.put("name_cn", name);
        b.put("name_en", name);
        b.put("type", type);
        b.put("status", 0);
        // Seconds now plus days times 86400, computed in long through 86400L: days 1 gives now +
        // 86400, days 3 gives now + 259200, and days -1 gives a time a day past.
        b.put("expire_ts", System.currentTimeMillis() / 1000 + days * 86400L);
        return b;
    }

    private static Map<String, Object> event(String id, String condition, int status) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("appid", "app1");
        e.put("condition", condition);
        e.put("name", "Gift");
        e.put("hint", "礼物");
        e.put("hint_en", "Gift");
        // Map.of makes an immutable map holding status, an empty message and zero start_ts and
        // end_ts.
        e.put("customized_data", Map.of("message", "", "status", status, "start_ts", 0, "end_ts", 0));
        return e;
    }

    private static String collectResult() throws Exception {
        // Reads function 3's JSON and joins result and benefit_type with a space, for example
        // "true 2".
        JSONObject result = new JSONObject(LuaAnswers.await(3).value);
        return result.getString("result") + " " + result.getString("benefit_type");
    }

    private Intent waitForStart() {
        // The one-element array lets the lambda hand out the intent it popped; waiting stops at
        // the first recorded start, and that intent is returned.
        Intent[] started = new Intent[1];
        LuaAnswers.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
