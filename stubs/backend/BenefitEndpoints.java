// Stands in for the SDK's benefit server (api.BenefitApi): each user's and device's benefits (and the
// popup shown with them), and the benefit events with their collection. State lives in the
// BackendServer's stores, so a test or the launcher can set it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.SignRule;

/**
 * Stores: "benefits" (a uid or a union id: the list of its benefits, each a map of BenefitModel's
 * fields), "benefit_page" ("popup": the popup map, "title_image_cn"/"title_image_en"),
 * "benefit_events" (an event id: the event's map, as IHBenefitEvents), "benefit_collected" ("eventId
 * uid": collected). Collecting needs an access token and a uid.
 */
public final class BenefitEndpoints {
    /** The answer to a collect without an access token or user. */
    public static final int CODE_NOT_LOGGED_IN = 401;
    /** The answer to collecting an event that does not exist. */
    public static final int CODE_NO_EVENT = 404;

    private BenefitEndpoints() {
    }

    public static void register(BackendServer server) {
        server.handle("/v1/get_user_benefit", SignRule.of(false, "uniondid", "uid"),
                call -> Reply.ok(page(server, call.param("uid"), call.param("uniondid"))));
        server.handle("/v1/get_uniondid_benefit", SignRule.of(false, "uniondid"),
                call -> Reply.ok(page(server, null, call.param("uniondid"))));
        server.handle("/v1/redeem_user_benefit", SignRule.of(false, "access_token", "uid"), call -> {
            if (isEmpty(call.param("access_token")) || isEmpty(call.param("uid"))) {
                return Reply.error(CODE_NOT_LOGGED_IN, "not logged in");
            }
            return Reply.ok(page(server, call.param("uid"), null));
        });
        server.handle("/v1/get_user_activity", SignRule.of(false, "uniondid", "uid"),
                call -> Reply.ok(Collections.singletonMap("activity", new ArrayList<>(server.store("benefit_events").values()))));
        server.handle("/v1/redeem_user_activity", SignRule.of(false, "activity_id", "access_token", "uid", "uniondid"), call -> {
            String uid = call.param("uid");
            if (isEmpty(call.param("access_token")) || isEmpty(uid)) {
                return Reply.error(CODE_NOT_LOGGED_IN, "not logged in");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> event = (Map<String, Object>) server.store("benefit_events").get(call.param("activity_id"));
            if (event == null) {
                return Reply.error(CODE_NO_EVENT, "no such event");
            }
            boolean again = server.store("benefit_collected").put(call.param("activity_id") + " " + uid, true) != null;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("message_cn", event.get("hint"));
            result.put("message_en", event.get("hint_en"));
            result.put("start_ts", System.currentTimeMillis() / 1000);
            result.put("end_ts", 0);
            result.put("status", again ? 1 : 0);
            return Reply.ok(result);
        });
    }

    /** The benefits of the user and of the device, with the popup and title images. */
    private static Map<String, Object> page(BackendServer server, String uid, String unionId) {
        List<Object> benefits = new ArrayList<>();
        for (String key : new String[]{uid, unionId}) {
            Object list = isEmpty(key) ? null : server.store("benefits").get(key);
            if (list instanceof List) {
                benefits.addAll((List<?>) list);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>(server.store("benefit_page"));
        result.put("benefit", benefits);
        return result;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
