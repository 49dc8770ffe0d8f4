/*
 * Tests the mall's Lua bridge calls from the app's start against a local BackendServer whose
 * stores each test fills first. Each test builds AppActivity and reads what reaches Lua through
 * Cocos2dxLuaJavaBridge.takeCalls or LuaAnswers. Setup points AbTestHostAdapter at the server
 * before any activity exists, so requests made while the app starts already go to it. Teardown
 * clears that host before stopping the server. Asynchronous answers are collected by idling the
 * main looper, through waitFor or LuaAnswers.await. The last test checks the store and app-launch
 * intents through Robolectric's package manager shadow.
 */
package mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/**
 * The mall from the program's start (MyApplication, AppActivity; the mall fetches its banners when the
 * splash ends) with the mall server stand-in behind, through the Lua bridge (ZenriTecAndroid.fetchBanners,
 * fetchMallPromotion), read at the Lua side.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    /**
     * A new server is built in each setup, so no test sees another test's server.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // Set before any activity is built, so requests made during the app's start reach this
        // server.
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        // Drops answers left by an earlier test, so each await sees only this test's replies.
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        // Cleared before the server stops, so no later test inherits a host that no longer
        // answers.
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void bannersAnswerOnceTheirImagesAreDownloadedAndAFirstTimeBannerShowsOnce() throws Exception {
        // Two home banners: b1 with show_frequency 2 and both images, and b2 with no frequency and
        // no vertical image.
        backend.store("mall_banners").put("home", Arrays.asList(
                banner("b1", 2, "b1h.png", "b1v.png"), banner("b2", null, "b2h.png", null)));
        Robolectric.buildActivity(AppActivity.class).setup();

        AtomicReference<String> loaded = new AtomicReference<>();
        // A fetch can come before the banners and their images have loaded, so it is repeated
        // until a call to Lua function 1 carries a value. takeCalls drains the recorded calls, and
        // the last value for id 1 is kept.
        assertTrue(waitFor(() -> {
            ZenriTecAndroid.fetchBanners(1);
            shadowOf(Looper.getMainLooper()).idle();
            Cocos2dxLuaJavaBridge.takeCalls().stream().filter(call -> call.functionId == 1)
                    .forEach(call -> loaded.set(call.value));
            return loaded.get() != null;
        }));
        JSONArray home = new JSONObject(loaded.get()).getJSONArray("home");
        assertEquals(2, home.length());
        // The first banner's vertical image is already a file on disk, so the answer waited for
        // the download.
        assertTrue(new File(home.getJSONObject(0).getString("verticalResourcePath")).exists());

        // A second fetch answers with b2 alone, so b1 drops out once it has been shown while b2,
        // with no show_frequency, stays.
        ZenriTecAndroid.fetchBanners(1);
        home = new JSONObject(LuaAnswers.await(1).value).getJSONArray("home");
        assertEquals(1, home.length());
        assertEquals("b2", home.getJSONObject(0).getString("banner_id"));
    }

    @Test
    public void aFreshBannerRequestIsAnsweredWhenTheMallHasNone() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        // No mall_banners store is seeded, yet a fresh request (true) still calls back, with
        // hasBanner false.
        MallComponent.getInstance().requestBanners(true, (hasBanner, bannerMap) -> loaded.set(hasBanner));
        assertTrue(waitFor(() -> loaded.get() != null));
        assertFalse(loaded.get());
    }

    @Test
    public void promotionIsKeptForQuickFetchesUntilTheAccountChanges() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Seeded after the activity starts, so this first, non-quick fetch reads p1 from the
        // server.
        backend.store("mall").put("promotion", promotion("p1"));
        assertEquals("p1", new JSONObject(fetchPromotion(false)).getString("sku"));

        // The server now holds p2, but a quick fetch still answers with the kept p1.
        backend.store("mall").put("promotion", promotion("p2"));
        assertEquals("p1", new JSONObject(fetchPromotion(true)).getString("sku"));
        // The logout broadcast is delivered once the looper idles, and it drops the kept
        // promotion, so the next quick fetch reads p2.
        LocalBroadcastHelper.getInstance().send("account_logout_action", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p2", new JSONObject(fetchPromotion(true)).getString("sku"));
    }

    /**
     * Uses Lua function 2 and asserts code 0, printing the whole answer on failure, then returns
     * the result field for the caller to parse as JSON.
     */
    private String fetchPromotion(boolean quick) throws Exception {
        ZenriTecAndroid.fetchMallPromotion(2, quick);
        JSONObject answer = new JSONObject(LuaAnswers.await(2).value);
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return answer.getString("result");
    }

    /**
     * Builds one banner entry as the server stores it, with image URLs under mall/images/ on the
     * local server. A null vertical name gives a null vertical_url instead of a URL ending in
     * "null".
     */
    private Map<String, Object> banner(String id, Integer frequency, String horizontal, String vertical) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("bannerid", id);
        banner.put("name", "Sale " + id);
        banner.put("show_frequency", frequency);
        banner.put("display_time", 5);
        banner.put("horizontal_url", backend.baseUrl() + "mall/images/" + horizontal);
        banner.put("vertical_url", vertical == null ? null : backend.baseUrl() + "mall/images/" + vertical);
        return banner;
    }

    private static Map<String, Object> promotion(String sku) {
        Map<String, Object> promotion = new LinkedHashMap<>();
        promotion.put("sku", sku);
        promotion.put("price", 600);
        return promotion;
    }

    /**
     * Checks done every 50 ms and idles the main looper between tries so posted callbacks run.
     * After 15 s it returns false rather than failing, which leaves the assertion to the caller.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return true;
    }

    @Test
    public void storeLinksOpenTheAppsStorePageOrTheInstalledApp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Application app = (Application) activity.getApplicationContext();
        ZenriTecAndroid.goToMarket("com.example.cards", "");
        assertEquals("market://details?id=com.example.cards", shadowOf(app).getNextStartedActivity().getDataString());

        ZenriTecAndroid.gotoApp("com.example.cards");
        // The package manager knows no such package yet, so gotoApp starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ComponentName main = new ComponentName("com.example.cards", "com.example.cards.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once an activity with a MAIN/LAUNCHER filter is registered for the package, gotoApp
        // starts exactly that component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ZenriTecAndroid.gotoApp("com.example.cards");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
