package com.zenritec.sdk.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.router2.Router;
import backend.BackendServer;
import recommend2.RecommendManager;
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

            // As the bridge's checkRecommend asks it.
            AtomicReference<List<IHRecommendApp>> ready = new AtomicReference<>();
            assertTrue(RecommendFixture.waitFor(() -> {
                RecommendManager.getInstance().checkRecommend((isReady, apps) -> {
                    if (isReady) ready.set(apps);
                });
                return ready.get() != null;
            }));
            IHRecommendApp app = ready.get().get(0);
            assertEquals("101", app.getAppId());
            assertTrue(app.getIconImagePath().startsWith(FileUtils.INSTANCE.getRootDir().getAbsolutePath()));
            assertTrue(new File(app.getIconImagePath()).isFile());
            assertTrue(new File(app.getImagePath()).isFile());
            // The list is kept, with its local paths, for a start without network.
            assertTrue(RecommendFixture.waitFor(() -> RecommendCache.getInstance().getBean() != null));
            RecommandBean.En cached = RecommendCache.getInstance().getBean().getResult().getCn().get(0);
            assertEquals(app.getIconImagePath(), cached.getIcon_thumb().getUrl());
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }
}
