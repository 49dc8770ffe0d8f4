/*
 * Exercises the recommend bridge calls of ZenriTecAndroid and RecommendManager against a
 * BackendServer that serves one app. Before each test the server and host are set, AppActivity is
 * started, Lua answers are cleared and the ClickUtils tap record is emptied. After each test the
 * host is cleared and the server stopped. fetch runs fetchAndCacheRecommend and waits for either
 * callback, and openScreen brings up PortraitRecommendActivity with its item bound. The tests then
 * check the values sent to Lua, the Intents started and the list order.
 */
package com.zenritec.sdk.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ClickUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.model.RecommendBenefitModel;
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity;
import com.zenritec.sdk.module.recommend.ui.PortraitRecommendActivity;
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountComponent;
import app.messaging.MessageBridge;
import app.router2.Router;
import backend.BackendServer;
import host.LuaAnswers;
import recommend2.RecommendManager;
import recommend2.RecommendView;
import recommendcallback.RecommendCallback;
import sign.AbTestHostAdapter;

/** The recommend jobs from the program's start (AppActivity), each through its bridge method, read at the Lua side. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private BackendServer backend;
    private AppActivity activity;
    private Map<String, Object> app;
    /**
     * The shared instance the bridge methods also reach, so setSelectedItem called here is what
     * ZenriTecAndroid.handleSelectedApp acts on.
     */
    private final RecommendView recommend = RecommendManager.getInstance();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // The returned map is kept, so a test can change it in place before fetching, as
        // aMissingIconFailsTheFetchAndNothingIsReady does with its icon URL.
        app = RecommendFixture.serveOneApp(backend, Collections.singletonList("com.android.vending"));
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LuaAnswers.clear();
        // The taps a previous test made (at its own clock) are forgotten.
        java.lang.reflect.Field taps = ClickUtils.class.getDeclaredField("lastClicks");
        // lastClicks is not public, so it is read by reflection; without the clear, a tap in this
        // test could be dropped by the tap guard.
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickUtils.INSTANCE)).clear();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    private RecommandBean fetch() throws InterruptedException {
        // Holds either the bean or the FailMessage, whichever callback runs; fetch returns null on
        // failure, so a caller can assertNull.
        AtomicReference<Object> answer = new AtomicReference<>();
        recommend.fetchAndCacheRecommend(new RecommendCallback() {
            @Override
            public void onSuccess(RecommandBean bean) {
                answer.set(bean);
            }

            @Override
            public void onFail(FailMessage failMessage) {
                answer.set(failMessage);
            }
        });
        // Fails the test if neither callback fires within 10 s.
        assertTrue(RecommendFixture.waitFor(() -> answer.get() != null));
        return answer.get() instanceof RecommandBean ? (RecommandBean) answer.get() : null;
    }

    private Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The bridge's showRecommendView (Lua functions 1 and 2): the screen it opens, its item bound to the app. */
    private ActivityController<PortraitRecommendActivity> openScreen() throws Exception {
        // Drains any earlier started Intent, so the one found next comes from showRecommendView.
        nextStarted();
        ZenriTecAndroid.showRecommendView(1, 2);
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(RecommendFixture.waitFor(() -> {
            if (started.get() == null) started.set(nextStarted());
            return started.get() != null;
        }));
        assertEquals(PortraitRecommendActivity.class.getName(), started.get().getComponent().getClassName());
        ActivityController<PortraitRecommendActivity> screen = Robolectric.buildActivity(PortraitRecommendActivity.class, started.get()).setup();
        // Waits until the item view exists and has its bean bound, since neither holds right after
        // setup.
        assertTrue(RecommendFixture.waitFor(() -> {
            RecommendItemView item = screen.get().findViewById(R.id.recommend_item);
            return item != null && item.getMRecommendBean() != null;
        }));
        return screen;
    }

    @Test
    public void showRecommendViewOpensTheScreenReportsTheTappedAppAndHideClosesIt() throws Exception {
        ActivityController<PortraitRecommendActivity> screen = openScreen();
        assertTrue(recommend.isRecommendShowing());
        RecommendItemView item = screen.get().findViewById(R.id.recommend_item);
        // Advances the main looper's clock 600 ms before the click, letting delayed work from the
        // screen's opening run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        item.performClick();
        // The tap is handed to the GL thread (the main looper's queue here), not to Lua from the click.
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().isEmpty());
        // Once the looper runs the handed-off work, function 1 gets appId "101" as a string,
        // though appid was served as the number 101.
        assertEquals("101", new JSONObject(LuaAnswers.await(1).value).getString("appId"));

        // hideRecommendView must finish the screen; after destroy, function 2 gets code 1 and
        // isRecommendShowing turns false.
        ZenriTecAndroid.hideRecommendView();
        assertTrue(RecommendFixture.waitFor(() -> screen.get().isFinishing()));
        screen.pause().stop().destroy();
        assertEquals(Integer.valueOf(1), LuaAnswers.await(2).code);
        assertFalse(recommend.isRecommendShowing());
    }

    @Test
    public void claimingAnItemsBenefitBoundToAMobileAsksForTheLoginFirst() throws Exception {
        // Clears the cached account, so there is no logged-in user with a bound mobile and the
        // claim has to go through login.
        AccountComponent.getComponent().clearAccountCache();
        ActivityController<PortraitRecommendActivity> screen = openScreen();
        RecommendItemView item = screen.get().findViewById(R.id.recommend_item);
        AtomicBoolean dispatched = new AtomicBoolean();
        MessageBridge.MessageReceiver claim = (action, bundle) -> dispatched.set(true);
        // The receiver records whether the claim was sent on under handleGetBenefit; it is
        // unregistered at the end of the test.
        Router.INSTANCE.register("handleGetBenefit", claim);
        // The item as loadBenefit shows a benefit of 3 days left that needs a bound mobile.
        RecommendBenefitModel benefit = new RecommendBenefitModel();
        benefit.setAppid("101");
        benefit.setBindMobile(1);
        benefit.setType(2);
        // updateBenefitViews is called directly, instead of waiting for the benefit to be loaded
        // from the server.
        item.updateBenefitViews(3, 2, "", benefit);
        // Drains earlier starts, so the next Intent read is the one the claim button caused.
        nextStarted();
        item.findViewById(R.id.get_benefit_btn).performClick();
        // The login service under "account_login" opens the mobile login; the benefit waits for it.
        assertEquals(PortraitMobileLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(dispatched.get());
        Router.INSTANCE.unregister("handleGetBenefit", claim);
        // Closes the login view the claim opened, so it is not left open.
        login.AccountManager.getInstance().hideLoginView();
    }

    @Test
    public void handleSelectedAppGoesToTheStorePageOrLaunchesTheInstalledApp() throws Exception {
        // The first cn item is the fixture's app, whose package is not installed on the
        // Robolectric device.
        RecommandBean bean = fetch();
        RecommandBean.En cards = bean.getResult().getCn().get(0);
        nextStarted();
        // handleSelectedApp and handleSelectedAppAGD: not installed, so its store page in its market.
        recommend.setSelectedItem(cards);
        ZenriTecAndroid.handleSelectedApp();
        Intent store = nextStarted();
        assertEquals("market://details?id=" + RecommendFixture.PACKAGE, store.getDataString());
        ZenriTecAndroid.handleSelectedAppAGD();
        assertEquals("market://details?id=" + RecommendFixture.PACKAGE, nextStarted().getDataString());

        // downloadOrOpenAppAGD: installed, so it is launched.
        ComponentName main = new ComponentName(RecommendFixture.PACKAGE, "com.example.cards.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding a launcher activity for the package to the shadow PackageManager makes it count
        // as installed, so downloadOrOpenAppAGD must start that package's activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        ZenriTecAndroid.downloadOrOpenAppAGD(RecommendFixture.PACKAGE);
        Intent launched = nextStarted();
        assertEquals(RecommendFixture.PACKAGE, launched.getComponent().getPackageName());
    }

    @Test
    public void anAppWithoutMarketsOpensItsDownloadAddress() throws Exception {
        // Re-serving with an empty market list replaces the stored result before the fetch, so the
        // selected item has no markets and handleSelectedApp opens android_url.
        RecommendFixture.serveOneApp(backend, new ArrayList<>());
        recommend.setSelectedItem(fetch().getResult().getCn().get(0));
        nextStarted();
        ZenriTecAndroid.handleSelectedApp();
        assertEquals("https://example.org/cards.apk", nextStarted().getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMissingIconFailsTheFetchAndNothingIsReady() throws Exception {
        ((Map<String, Object>) app.get("icon_thumb")).put("url", backend.baseUrl() + "recommend/assets/gone.png");
        // The icon URL set just above names an asset that was never uploaded, so the fetch reaches
        // onFail and returns null, and checkRecommend must report isready false.
        assertNull(fetch());
        ZenriTecAndroid.checkRecommend(3);
        assertFalse(new JSONObject(LuaAnswers.await(3).value).getBoolean("isready"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withInvInstalledTheAppsNotInstalledComeFirst() throws Exception {
        // A copy of the app with appid 102 and this test app's own package as its scheme, so the
        // device sees it as installed.
        Map<String, Object> installed = new java.util.LinkedHashMap<>(app);
        installed.put("appid", 102);
        installed.put("app_scheme", activity.getPackageName());
        Map<String, Object> result = (Map<String, Object>) backend.store("recommend").get("result");
        // Served installed-first; with inv_installed set, getRecommendList must put the
        // not-installed 101 first and mark 102 as installed with 1.
        result.put("cn", new ArrayList<>(Arrays.asList(installed, app)));
        result.put("inv_installed", 1);
        fetch();
        List<RecommandBean.En> list = recommend.getRecommendList(IHLanguageType.CN);
        assertEquals(101, list.get(0).getAppid());
        assertEquals(102, list.get(1).getAppid());
        assertEquals(1, list.get(1).isInstalled());
    }
}
