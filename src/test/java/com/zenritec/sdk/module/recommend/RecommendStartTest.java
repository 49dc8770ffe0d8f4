package com.zenritec.sdk.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import app.router2.Router;
import backend.BackendServer;
import host.LuaAnswers;
import recommendstore.RecommendCache;
import sign.AbTestHostAdapter;

/** The start prefetches the recommend list and its assets; checkRecommend then answers ready. */
@RunWith(RobolectricTestRunner.class)
public class RecommendStartTest {
    @Test
    public void startPrefetchesTheListAndCheckRecommendAnswersReady() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        try {
            RecommendFixture.serveOneApp(backend, Collections.singletonList("com.android.vending"));
            AbTestHostAdapter.setLocalHost(backend.baseUrl());
            Robolectric.buildActivity(AppActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The fetch at the SDK's start ran before the stand-in was reachable; coming back online fetches again.
            Router.INSTANCE.emit("ih_sdk_action_network_changed", new Bundle());

            // Lua hears whether recommends are ready, with their icons' local paths.
            LuaAnswers.clear();
            JSONObject ready;
            long deadline = System.currentTimeMillis() + 10000;
            do {
                ZenriTecAndroid.checkRecommend(1);
                ready = new JSONObject(LuaAnswers.await(1).value);
                Thread.sleep(20);
            } while (!ready.getBoolean("isready") && System.currentTimeMillis() < deadline);
            assertTrue(ready.getBoolean("isready"));
            String icon = ready.getJSONArray("apps").getString(0);
            assertTrue(icon.startsWith(FileUtils.INSTANCE.getRootDir().getAbsolutePath()));
            assertTrue(new File(icon).isFile());
            // The list is kept, with its local paths, for a start without network.
            assertTrue(RecommendFixture.waitFor(() -> RecommendCache.getInstance().getBean() != null));
            RecommandBean.En cached = RecommendCache.getInstance().getBean().getResult().getCn().get(0);
            assertEquals(101, cached.getAppid());
            assertEquals(icon, cached.getIcon_thumb().getUrl());
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }
}
