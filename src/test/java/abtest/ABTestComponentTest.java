/*
 * Robolectric tests of the A/B experiment flow. Setting up the game activity starts a fetch from a
 * local BackendServer whose "abtest" store is keyed by this device's group id. The result is
 * cached in SpStorage, handed to Lua through Cocos2dxLuaJavaBridge, and its logged experiments are
 * added to the statistics uploads. Each test points AbTestHostAdapter at the local server before
 * setup and resets it in finally, because the host setting outlives the test.
 */
package abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.abtest.AbTestManager;
import app.storage.SpStorage;
import backend.BackendServer;
import sign.AbTestHostAdapter;
import statistics.StatisticsManager;

@RunWith(RobolectricTestRunner.class)
public class ABTestComponentTest {
    @Test
    public void configIsFetchedAfterTheLaunchCachedHandedOnAndItsLoggedGroupSaved() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        // This device gets two experiments: exp_logged has log 1 and exp_quiet has log 0, so only
        // the first should reach the statistics common data.
        backend.store("abtest").put(DeviceUtils.INSTANCE.getGroupId(),
                Arrays.asList(experiment("exp_logged", 1), experiment("exp_quiet", 0)));
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Lua function 1 gets each value but null.
            List<String> lua = new ArrayList<>();
            // Drains the bridge calls made during setup, so heard only sees what follows the
            // registration.
            Cocos2dxLuaJavaBridge.takeCalls();
            ZenriTecAndroid.getABConfig(1);
            // The last value must hold the whole config, including the unlogged exp_quiet, before
            // it is compared with the cache.
            assertTrue(waitFor(() -> !heard(lua).isEmpty() && lua.get(lua.size() - 1).contains("exp_quiet")));
            String config = lua.get(lua.size() - 1);
            assertTrue(config.contains("exp_logged"));
            assertEquals(config, SpStorage.getInstance("ih_sdk_abtest").decodeString("abtest_config"));

            // Lua hands the config back: the logged experiments join every later upload.
            ZenriTecAndroid.setABConfig(config);
            // Flushes on every poll so the loop does not depend on when the manager would upload
            // on its own. The loop ends once any stored upload carries abTestCommonData.
            assertTrue(waitFor(() -> {
                StatisticsManager.getInstance().flush();
                return backend.store("statistics").values().stream().anyMatch(d -> d.toString().contains("abTestCommonData"));
            }));
            String common = backend.store("statistics").values().stream()
                    .map(d -> JsonParser.parseString(d.toString()).getAsJsonObject().getAsJsonObject("common"))
                    .filter(c -> c.has("abTestCommonData")).findFirst().get().get("abTestCommonData").getAsString();
            // Only the log-1 experiment survives. exp_logged becomes a from its abtest_id, r from
            // its empty resource and an empty p, and exp_quiet is dropped.
            assertEquals("[{\"a\":\"exp_logged\",\"r\":\"\",\"p\":\"\"}]", common);

            // A refetch the server refuses with an error code keeps the cached config and tells Lua nothing.
            int told = lua.size();
            // From here on, any call to the compute path answers with error 500 and the message
            // busy.
            backend.handle("/abtestsdk/api/v1/compute", BackendServer.SignRule.NONE,
                    call -> BackendServer.Reply.error(500, "busy"));
            AbTestManager.INSTANCE.refreshConfig();
            // The failure shows up in the statistics, so waiting until an upload mentions busy
            // makes sure the refetch has finished before the checks below.
            assertTrue(waitFor(() -> {
                StatisticsManager.getInstance().flush();
                return backend.store("statistics").values().stream().anyMatch(d -> d.toString().contains("busy"));
            }));
            // heard drains any new calls, so an unchanged size means Lua function 1 got nothing
            // from the failed refetch.
            assertEquals(told, heard(lua).size());
            assertEquals(config, SpStorage.getInstance("ih_sdk_abtest").decodeString("abtest_config"));
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }

    /**
     * Lua gets one answer from the cache when it registers. It gets a second answer, still holding
     * exp_user, after the mobile signup logs a user in.
     */
    @Test
    public void aLoginFetchesTheExperimentsAgainSignedWithTheUsersUid() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        backend.store("abtest").put(DeviceUtils.INSTANCE.getGroupId(), Arrays.asList(experiment("exp_user", 1)));
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // The launch's fetch (no user) is cached, so Lua's registration answers from the cache and fetches nothing.
            assertTrue(waitFor(() -> SpStorage.getInstance("ih_sdk_abtest").decodeString("abtest_config").contains("exp_user")));
            List<String> lua = new ArrayList<>();
            Cocos2dxLuaJavaBridge.takeCalls();
            ZenriTecAndroid.getABConfig(1);
            assertTrue(waitFor(() -> heard(lua).size() == 1));

            // Requests a code with purpose "2". The server keeps it in its account_codes store
            // under "mobile:" plus the number, which the next lines read back.
            ZenriTecAndroid.sendSMSWithMobile("2", "13800000077", 2);
            assertTrue(waitFor(() -> backend.store("account_codes").containsKey("mobile:13800000077")));
            ZenriTecAndroid.signupWithMobile("13800000077", (String) backend.store("account_codes").get("mobile:13800000077"), "pw123456", 2);
            assertTrue(waitFor(() -> heard(lua).size() >= 2));
            assertTrue(lua.get(1).contains("exp_user"));
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }

    /**
     * filterConfig keeps entries with a non-empty abtest_id or resource, renamed to a and r, and
     * with true it also drops log-0 entries. Here the first entry gives {"a":"a"}, the second
     * gives {"r":"r"} only when not filtering for common data, and the third is dropped for its
     * empty id. Null comes back when nothing is left or the text is not JSON.
     */
    @Test
    public void filterKeepsExperimentsWithAnIdAndForCommonDataOnlyLoggedOnes() {
        String config = "[{\"abtest_id\":\"a\",\"log\":1},{\"resource\":\"r\",\"log\":0},{\"abtest_id\":\"\",\"log\":1}]";
        assertEquals("[{\"a\":\"a\"},{\"r\":\"r\"}]", AbTestManager.INSTANCE.filterConfig(config, false));
        assertEquals("[{\"a\":\"a\"}]", AbTestManager.INSTANCE.filterConfig(config, true));
        assertNull(AbTestManager.INSTANCE.filterConfig("[{\"abtest_id\":\"a\",\"log\":0}]", true));
        assertNull(AbTestManager.INSTANCE.filterConfig("not json", false));
    }

    /** Adds what Lua function 1 was handed since the last look. */
    private static List<String> heard(List<String> lua) {
        // Takes every call made since the last take, so each call is seen once; calls to other
        // function ids are consumed and discarded.
        for (Cocos2dxLuaJavaBridge.LuaCall call : Cocos2dxLuaJavaBridge.takeCalls()) {
            if (call.functionId == 1) {
                lua.add(call.value);
            }
        }
        return lua;
    }

    /**
     * Builds one experiment record as the server store returns it: abtest_id and name take the id,
     * and log decides whether the experiment enters the common data.
     */
    private static Map<String, Object> experiment(String id, int log) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("abtest_id", id);
        map.put("flow_id", "flow");
        map.put("slot_id", "slot");
        map.put("group_type", "B");
        map.put("name", id);
        map.put("code", "c");
        map.put("resource", "");
        map.put("policy_id", "");
        map.put("log", log);
        return map;
    }

    /**
     * Polls for up to ten seconds and idles the main looper between checks, so main-thread work
     * posted by background requests gets to run. Returns false on timeout, which the callers turn
     * into a failed assertTrue.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }
}
