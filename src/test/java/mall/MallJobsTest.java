package mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.module.mall.api.IHBannerInfo;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import mall2.SkuCallback;
import sign.AbTestHostAdapter;

/**
 * The mall from the program's start (MyApplication, AppActivity; the mall fetches its banners when the
 * splash ends) with the mall server stand-in behind, through the entries the Lua bridge
 * (ZenriTecAndroid.fetchBanners, fetchMallPromotion) calls on MallComponent.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void bannersAnswerOnceTheirImagesAreDownloadedAndAFirstTimeBannerShowsOnce() throws Exception {
        backend.store("mall_banners").put("home", Arrays.asList(
                banner("b1", 2, "b1h.png", "b1v.png"), banner("b2", null, "b2h.png", null)));
        Robolectric.buildActivity(AppActivity.class).setup();

        AtomicReference<HashMap<String, List<IHBannerInfo>>> loaded = new AtomicReference<>();
        assertTrue(waitFor(() -> {
            MallComponent.getInstance().requestCachedBanners((ok, banners) -> loaded.set(ok ? banners : null));
            return loaded.get() != null;
        }));
        List<IHBannerInfo> home = loaded.get().get("home");
        assertEquals(2, home.size());
        assertTrue(new File(home.get(0).getVerticalResourcePath()).exists());

        MallComponent.getInstance().requestCachedBanners((ok, banners) -> loaded.set(banners));
        assertEquals(1, loaded.get().get("home").size());
        assertEquals("b2", loaded.get().get("home").get(0).getBanner_id());
    }

    @Test
    public void promotionIsKeptForQuickFetchesUntilTheAccountChanges() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        backend.store("mall").put("promotion", promotion("p1"));
        assertEquals("p1", new JSONObject(fetchPromotion(false)).getString("sku"));

        backend.store("mall").put("promotion", promotion("p2"));
        assertEquals("p1", new JSONObject(fetchPromotion(true)).getString("sku"));
        LocalBroadcastHelper.getInstance().send("account_logout_action", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p2", new JSONObject(fetchPromotion(true)).getString("sku"));
    }

    private String fetchPromotion(boolean quick) throws Exception {
        List<String> answers = new ArrayList<>();
        MallComponent.getInstance().fetchPromotion(quick, new SkuCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                answers.add(jsonStr);
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code + " " + message);
            }
        });
        assertTrue(waitFor(() -> !answers.isEmpty()));
        return answers.get(0);
    }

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
}
