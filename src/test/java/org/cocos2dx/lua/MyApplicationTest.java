/*
 * Checks that starting AppActivity has the app configure the SDK and send its first statistics
 * events to a local BackendServer built with the configured app secret. The server and the
 * AbTestHostAdapter host are set up inside the test and undone in finally, so a failing assertion
 * still stops the server.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountHelper;
import backend.BackendServer;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startsTheSdkAgainstTheBackendWhenTheSplashEnds() throws Exception {
        // MyApplication has configured the SDK from assets/build_config.json.
        assertEquals("local-app-key-of-the-stand-in-backend", AppConfig.INSTANCE.getAppSecret());
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Polls for up to 10 s, idling the looper, until the statistics store holds anything;
            // the assertions then show whether the upload came.
            long deadline = System.currentTimeMillis() + 10000;
            while (backend.store("statistics").isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(AccountHelper.getInstance().started);
            // The start's first events reached the stand-in through a signed upload.
            assertTrue(String.valueOf(backend.store("statistics").get("0")).contains("\"eid\":\"1000000\""));
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }
}
