/*
 * Checks that when the recommend result has classification_ui_open set and one classification,
 * showRecommendView opens RecommendGroupActivity with one group row. checkRecommend must then
 * answer ready. The backend content and the local host are set before AppActivity starts. The
 * finally block clears the host and stops the server even when an assertion fails.
 */
package com.zenritec.sdk.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.module.recommend.ui.RecommendGroupActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/** A list with classifications opens the group screen (its own class: the screen tap guard is process-wide). */
@RunWith(RobolectricTestRunner.class)
public class RecommendGroupTest {
    @Test
    @SuppressWarnings("unchecked")
    public void withClassificationsTheScreenIsTheGroupScreen() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        try {
            // The fixture's result map is then taken back from the store and given the
            // classification fields, so they travel in the same response as the app.
            RecommendFixture.serveOneApp(backend, Collections.singletonList("com.android.vending"));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("cf_id", 7);
            // The group icon URL points at cards.png, the asset serveOneApp already uploaded, so
            // it can be downloaded.
            group.put("cf_icon", backend.baseUrl() + "recommend/assets/cards.png");
            group.put("cf_name_en", "Games");
            // The group lists appid 101, the fixture's only app.
            group.put("cf_app", Collections.singletonList(Collections.singletonMap("appid", 101)));
            Map<String, Object> result = (Map<String, Object>) backend.store("recommend").get("result");
            result.put("classification_ui_open", 1);
            result.put("classification", Collections.singletonList(group));
            AbTestHostAdapter.setLocalHost(backend.baseUrl());
            Robolectric.buildActivity(AppActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared after startup, so only answers to this test's own bridge calls are read.
            LuaAnswers.clear();

            ZenriTecAndroid.showRecommendView(1, 2);
            AtomicReference<Intent> started = new AtomicReference<>();
            // The holder is filled only once, because each getNextStartedActivity call consumes a
            // start; later polls just recheck the kept Intent.
            assertTrue(RecommendFixture.waitFor(() -> {
                if (started.get() == null) {
                    started.set(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
                }
                return started.get() != null;
            }));
            assertEquals(RecommendGroupActivity.class.getName(), started.get().getComponent().getClassName());
            RecommendGroupActivity screen = Robolectric.buildActivity(RecommendGroupActivity.class, started.get()).setup().get();
            // One child in ll_group for the one classification; the test waits for it because the
            // rows do not exist right after setup.
            assertTrue(RecommendFixture.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.ll_group)).getChildCount() == 1));
            // Its class's icon was stored with the list, so recommends are ready.
            ZenriTecAndroid.checkRecommend(3);
            // Lua function 3 must get a JSON object whose isready is true.
            assertTrue(new JSONObject(LuaAnswers.await(3).value).getBoolean("isready"));
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }
}
