// Stands in for the bulletin board's backend (IHBroadcastHostAdapter / BroadcastService): the
// messages published to the app, served newest first a page at a time, and which of them each
// device has acknowledged. Part of the backend stand-in (BackendServer).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages live in the store {@value #MESSAGES} (message id to the message as its JSON fields,
 * e.g. id, uuid, type, create_ts, deadline_ts, content); acknowledgements in {@value #ACKED}
 * (device id to the set of message ids it acknowledged).
 */
public final class BroadcastEndpoints {
    public static final String MESSAGES = "broadcast_messages";
    public static final String ACKED = "broadcast_acked";
    /** Messages per page. */
    public static final int PAGE_SIZE = 20;

    private BroadcastEndpoints() {
    }

    public static void register(BackendServer server) {
        // A page of messages after the one whose id is the cursor (from the newest without one).
        server.handle("/v1/broadcast/messages", BackendServer.SignRule.of(false, "appid", "deviceid", "timestamp",
                "platform", "model", "cursor", "uid"), call -> {
            String deviceId = call.param("deviceid");
            if (deviceId == null || deviceId.isEmpty()) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "deviceid is empty");
            }
            List<Map<String, Object>> all = newestFirst(server);
            int from = 0;
            String cursor = call.param("cursor");
            if (cursor != null) {
                from = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (cursor.equals(String.valueOf(all.get(i).get("id")))) {
                        from = i + 1;
                        break;
                    }
                }
            }
            int to = Math.min(all.size(), from + PAGE_SIZE);
            Set<String> acked = acked(server, deviceId);
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> message : all.subList(from, to)) {
                Map<String, Object> copy = new LinkedHashMap<>(message);
                copy.put("acked", acked.contains(String.valueOf(message.get("id"))) ? 1 : 0);
                page.add(copy);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("has_more", to < all.size() ? 1 : 0);
            result.put("need_read_flag", true);
            result.put("data", page);
            return BackendServer.Reply.ok(result);
        });
        // The device has read every message published so far.
        server.handle("/v1/broadcast/ack", BackendServer.SignRule.of(false, "appid", "deviceid", "timestamp",
                "platform", "app_name", "model", "ids", "uid"), call -> {
            String deviceId = call.param("deviceid");
            if (deviceId == null || deviceId.isEmpty()) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "deviceid is empty");
            }
            Set<String> acked = acked(server, deviceId);
            for (Object id : server.store(MESSAGES).keySet()) {
                acked.add(String.valueOf(id));
            }
            return BackendServer.Reply.ok(null);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> newestFirst(BackendServer server) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object message : server.store(MESSAGES).values()) {
            all.add((Map<String, Object>) message);
        }
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> number(m.get("create_ts")))
                .thenComparing(m -> String.valueOf(m.get("id"))).reversed());
        return all;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> acked(BackendServer server, String deviceId) {
        return (Set<String>) server.store(ACKED).computeIfAbsent(deviceId,
                k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
