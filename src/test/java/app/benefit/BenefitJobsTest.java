package app.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.module.benefit.authlogin.ui.AccessTokenAuthActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.OneKeyLoginActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.ReceiveAccessTokenActivity;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents;
import com.zenritec.sdk.module.benefit.ui.BenefitReceivedActivity;
import com.zenritec.sdk.module.benefit.ui.HWPadGetBenefitActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.AccountComponent;
import app.account.callback.SuccessListener;
import appinfo.SupportAppCache;
import authlogin.AuthLoginListener;
import backend.BackendServer;
import benefitcallback.BenefitCollectListener;
import benefitcallback.BenefitEventsCallback;
import benefitcallback.CollectEventBenefitCallback;
import benefitcallback.UserBenefitCallback;
import helper.ClientInfoProvider;
import sign.AbTestHostAdapter;
import verifycode.SmsCodeType;

/**
 * The benefit and auth-login jobs from the program's start (MyApplication, AppActivity) against the
 * backend stand-in, through the BenefitReceiver entries that the game's bridge (ZenriTecAndroid) calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    private Application app;
    private final BenefitReceiver benefits = BenefitReceiver.getInstance();
    private final List<Object> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        app = RuntimeEnvironment.getApplication();
        AccountComponent.getComponent().clearAccountCache();
        SupportAppCache.getInstance().appInfos = new LinkedHashMap<>();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void deviceBenefitIsCheckedThenOfferedWithTheOneKeyLoginPage() {
        benefits.checkUserBenefit(userBenefit());
        waitFor(() -> !got.isEmpty());
        assertEquals(false, got.remove(0));

        backend.store("benefits").put(ClientInfoProvider.getClientInfo(), Arrays.asList(benefit("Coupon", 2, 1), benefit("Old", 2, -1)));
        benefits.checkUserBenefit(userBenefit());
        waitFor(() -> !got.isEmpty());
        assertEquals(true, got.get(0));

        benefits.showBenefitView(activity);
        Intent page = waitForStart();
        assertEquals(OneKeyLoginActivity.class.getName(), page.getComponent().getClassName());
        BenefitModel shown = page.getParcelableExtra(BenefitComponent.getBenefitKey());
        assertEquals("Coupon", shown.getNameEn());
    }

    @Test
    public void accessTokenCollectShowsTheBenefitAndAnswersItsTypeOnClose() {
        benefits.showCollectBenefitView(collect());
        waitFor(() -> got.size() == 2);
        assertEquals(Arrays.asList("result false 0", "close"), got);
        got.clear();

        String uid = signUp("13800000011");
        backend.store("benefits").put(uid, Arrays.asList(benefit("Coupon", 2, 3)));
        benefits.showCollectBenefitView(collect());
        Intent page = waitForStart();
        assertEquals(BenefitReceivedActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<BenefitReceivedActivity> shown = Robolectric.buildActivity(BenefitReceivedActivity.class, page).setup();
        assertTrue(got.isEmpty());
        shown.pause().stop().destroy();
        assertEquals(Arrays.asList("result true 2", "close"), got);
    }

    @Test
    public void eventsAreFetchedAndCollectedOncePerUser() {
        backend.store("benefit_events").put("e1", event("e1", "login", 1));
        benefits.fetchBenefitEvents(events());
        waitFor(() -> !got.isEmpty());
        assertEquals("e1 login Gift", got.remove(0));

        benefits.collectEventBenefit("e1", collectEvent());
        waitFor(() -> !got.isEmpty());
        assertEquals("fail " + AccountErrorMessages.WRONG_TOKEN, got.remove(0));

        signUp("13800000012");
        benefits.collectEventBenefit("e1", collectEvent());
        waitFor(() -> !got.isEmpty());
        assertEquals("Gift / 礼物", got.remove(0));
        benefits.collectEventBenefit("nope", collectEvent());
        waitFor(() -> !got.isEmpty());
        assertEquals("fail 404", got.remove(0));
    }

    @Test
    public void padEventOpensTheGetDialogAndAnOverEventShowsOnce() {
        backend.store("benefit_events").put("e2", event("e2", "login", 3));
        benefits.showHWBenefitView();
        Intent dialog = waitForStart();
        assertEquals(HWPadGetBenefitActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("e2", new Gson().fromJson(dialog.getStringExtra("blm_event_tag"), IHBenefitEvents.class).getId());
        Robolectric.buildActivity(HWPadGetBenefitActivity.class, dialog).setup();

        benefits.showHWBenefitView();
        for (int i = 0; i < 100; i++) {
            idle();
            sleep();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void authLoginRoundTripGivesTheGuestATicket() {
        benefits.isSupportAuthLogin(support -> got.add(support));
        assertEquals(false, got.remove(0));
        SupportAppInfo sibling = new SupportAppInfo();
        sibling.setPackageName(app.getPackageName());
        sibling.setAppInfo(new AppInfo());
        sibling.setProviderInfo(new ProviderInfo());
        SupportAppCache.getInstance().appInfos.put(app.getPackageName(), sibling);
        benefits.isSupportAuthLogin(support -> got.add(support));
        assertEquals(true, got.remove(0));

        // Guest: asks the sibling app.
        Answer guest = new Answer();
        benefits.authLogin(guest);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("ihsdkauth", ask.getData().getScheme());
        assertEquals(AppConfig.INSTANCE.getSdkVersion(), ask.getData().getUserInfo());

        // Host: the user is logged in and agrees.
        String uid = signUp("13800000013");
        benefits.registerAuthLogin(new AuthLoginListener() {
            @Override
            public void onAgree() {
                got.add("agree");
            }

            @Override
            public void onNeedLogin() {
                got.add("needLogin");
            }
        });
        AccessTokenAuthActivity page = Robolectric.buildActivity(AccessTokenAuthActivity.class, ask).setup().get();
        page.findViewById(com.zenritec.sdk.module.benefit.R.id.loginBtn).performClick();
        assertEquals("agree", got.remove(0));
        Intent reply = waitForStart();
        assertEquals(uid, reply.getData().getQueryParameter("udid"));

        // Guest: trades the token for a ticket.
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, reply).setup();
        waitFor(() -> guest.ok != null || guest.fail != null);
        assertEquals(0, guest.ok.getCode());
        assertEquals(uid, guest.ok.getUserid());
        assertNotNull(guest.ok.getTicket());

        // A forged token is refused, and a cancel answers 200100.
        Answer again = new Answer();
        benefits.authLogin(again);
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ihsdkauth://receive_access_token?accessToken=forged&udid=" + uid))).setup();
        waitFor(() -> again.fail != null);
        Answer cancelled = new Answer();
        benefits.authLogin(cancelled);
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ihsdkauth://receive_access_token?is_cancel=1"))).setup();
        assertEquals(200100, cancelled.fail.getCode());
    }

    // ---- helpers ----

    private String signUp(String mobile) {
        Answer sms = new Answer();
        AccountComponent.getComponent().sendSms(SmsCodeType.REGISTER, mobile, sms);
        waitFor(() -> sms.ok != null || sms.fail != null);
        Answer signUp = new Answer();
        AccountComponent.getComponent().signupWithMobile(activity, mobile,
                (String) backend.store("account_codes").get("mobile:" + mobile), "pw123456", signUp);
        waitFor(() -> signUp.ok != null || signUp.fail != null);
        return AccountComponent.getComponent().getUserId();
    }

    private static Map<String, Object> benefit(String name, int type, int days) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("appid", "app1");
        b.put("name_cn", name);
        b.put("name_en", name);
        b.put("type", type);
        b.put("status", 0);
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
        e.put("customized_data", Map.of("message", "", "status", status, "start_ts", 0, "end_ts", 0));
        return e;
    }

    private UserBenefitCallback userBenefit() {
        return new UserBenefitCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                got.add("fail " + failMessage.getCode());
            }

            @Override
            public void onSuccess(boolean isActived) {
                got.add(isActived);
            }
        };
    }

    private BenefitCollectListener collect() {
        return new BenefitCollectListener() {
            @Override
            public void onResult(boolean result, int type) {
                got.add("result " + result + " " + type);
            }

            @Override
            public void onClose() {
                got.add("close");
            }
        };
    }

    private BenefitEventsCallback events() {
        return new BenefitEventsCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                got.add("fail " + failMessage.getCode());
            }

            @Override
            public void onSuccess(List<IHBenefitEvents> list) {
                for (IHBenefitEvents e : list) {
                    got.add(e.getId() + " " + e.getCondition() + " " + e.getName());
                }
            }
        };
    }

    private CollectEventBenefitCallback collectEvent() {
        return new CollectEventBenefitCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                got.add("fail " + failMessage.getCode());
            }

            @Override
            public void onSuccess(String enTips, String cnTips) {
                got.add(enTips + " / " + cnTips);
            }
        };
    }

    private Intent waitForStart() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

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
    }
}
