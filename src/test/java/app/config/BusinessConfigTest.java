/*
 * Checks that launching AppActivity syncs the clock against a local BackendServer and that the Lua
 * bridge then reports the server's time. The backend signs with the app's secret and
 * AbTestHostAdapter points requests at it. The test pumps the main looper until BusinessConfig is
 * ready, and the finally block resets the host and stops the server even when an assertion fails.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.BackendServer;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class BusinessConfigTest {
    @Test
    public void serverTimeIsSyncedAtTheStartAndGivenToLua() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        // A server clock one hour ahead of this machine's.
        backend.handle("/v1/get_server_time", BackendServer.SignRule.DEFAULT, call -> BackendServer.Reply.ok(
                Collections.singletonMap("currenttime", System.currentTimeMillis() / 1000 + 3600)));
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Polls for up to 10 seconds, idling the main looper on each pass so callbacks posted
            // by the network reply can run.
            long deadline = System.currentTimeMillis() + 10000;
            while (!BusinessConfig.isReady() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(BusinessConfig.isReady());
            // What Lua gets: the server's clock in seconds.
            long luaGets = Long.parseLong(ZenriTecAndroid.getServerTime());
            // The expected value is recomputed now, so a delta of 2 tolerates up to two seconds
            // passing between the server's reply and this check.
            assertEquals(System.currentTimeMillis() / 1000 + 3600, luaGets, 2);
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }
}
