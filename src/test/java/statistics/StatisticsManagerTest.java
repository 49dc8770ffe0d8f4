/*
 * Checks that statistics reach a local BackendServer. After AppActivity is set up, a simulated
 * reconnect must produce an upload with eid 1000006. Each ZenriTecAndroid log bridge call must
 * then arrive as an event whose eid and body the test inspects. Uploads arrive asynchronously, so
 * both waits alternate idling the Robolectric main looper with 20 ms sleeps and stop after 10
 * seconds, leaving the assertions to fail.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    @Test
    public void bridgeLogCallsReachTheStatisticsEndpointWithTheirFields() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // A reconnect reaches the tracker through the event bus: it records 1000006 and uploads at once.
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // Calls onAvailable on every callback registered with the shadow ConnectivityManager,
            // passing a shadow network with id 1.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            long until = System.currentTimeMillis() + 10000;
            // Searches the raw stored text, so it relies on compact JSON with no space after the
            // colon.
            while (!backend.store("statistics").values().toString().contains("\"eid\":\"1000006\"") && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(backend.store("statistics").values().toString().contains("\"eid\":\"1000006\""));
            StatisticsTracker tracker = StatisticsManager.getInstance();
            ZenriTecAndroid.logAction("tap_start", "{\"level\":3}");
            ZenriTecAndroid.logActionData("shop_item", "{\"item\":\"hat\"}");
            // Empty JSON from Lua parses to null: the action data still goes out, with no data.
            ZenriTecAndroid.logActionData("no_data", "");
            ZenriTecAndroid.logStatus("lesson_done", "{\"score\":90}");
            ZenriTecAndroid.logMission("mission_7", "{\"stars\":2}", "{\"action_arr\":[{\"step\":1}]}");
            ZenriTecAndroid.logNetwork("{\"url\":\"" + backend.baseUrl() + "v1/lessons\",\"respCode\":\"500\","
                    + "\"respMessage\":\"busy\"}");
            // One flush after all five bridge calls; from here the test only waits for what the
            // server stores.
            tracker.flush();

            Map<String, JsonObject> events = new HashMap<>();
            long deadline = System.currentTimeMillis() + 10000;
            // Only the network event, logged last, ends the wait; every other key is asserted
            // afterwards and must have arrived by then.
            while (!events.containsKey("1003000 v1/lessons") && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // Each pass re-reads every stored upload; each value is a JSON string holding an
                // events array.
                for (Object data : backend.store("statistics").values()) {
                    for (JsonElement e : JsonParser.parseString((String) data).getAsJsonObject().getAsJsonArray("events")) {
                        JsonObject event = e.getAsJsonObject();
                        String body = event.get("body").getAsString();
                        // The network event is keyed by the path in its body rather than by id, so
                        // logAction("tap_start", ...) arriving with eid 1006000 gives "1006000
                        // tap_start". A repeated key keeps the last event seen.
                        String id = body.contains("v1/lessons") ? "v1/lessons" : event.get("id").getAsString();
                        events.put(event.get("eid").getAsString() + " " + id, event);
                    }
                }
            }
            assertBody(events, "1006000 tap_start", "\"level\":3");
            assertBody(events, "1007000 shop_item", "\"item\":\"hat\"");
            assertBody(events, "1007000 no_data", "null");
            assertBody(events, "1005000 lesson_done", "\"score\":90");
            assertBody(events, "1004000 mission_7", "\"stars\":2");
            // The mission's action_arr argument is expected in the body under an actionList key.
            assertBody(events, "1004000 mission_7", "\"actionList\"");
            // The network event had no ip: the lookup of its url's host filled it in.
            JsonObject sent = JsonParser.parseString(events.get("1003000 v1/lessons").get("body").getAsString())
                    .getAsJsonObject();
            assertEquals("127.0.0.1", sent.get("ip").getAsString());
            assertEquals("500", sent.get("respCode").getAsString());
            assertEquals("busy", sent.get("respMessage").getAsString());
        } finally {
            // Cleared in finally so a failed assertion still undoes the host override before the
            // server stops.
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }

    /**
     * A missing key fails with a message naming it; a body without the part fails with the body as
     * the message.
     */
    private static void assertBody(Map<String, JsonObject> events, String key, String part) {
        assertTrue(key + " was not sent", events.containsKey(key));
        String body = events.get(key).get("body").getAsString();
        assertTrue(body, body.contains(part));
    }
}
