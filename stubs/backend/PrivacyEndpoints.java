// Stands in for the SDK's privacy server (privacynet.PrivacyApi): the privacy-policy version, each
// user's agreement to it, the Huawei data-sharing agreement and the push (personalised) agreement.
// State lives in the BackendServer's stores, so a test or the launcher can set it.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.SignRule;

/**
 * Stores: "privacy" ("version": the current policy version, 1 until set), "privacy_user" (uid: the
 * version that user agreed to), "data_sharing" (uid: 1 agreed, 0 refused; -1 until answered),
 * "push_agree" (uid, or "device" without one: 1 agreed, 0 not; 0 until set).
 */
public final class PrivacyEndpoints {

    private PrivacyEndpoints() {
    }

    public static void register(BackendServer server) {
        // Domestic and Abroad queryVersion.
        server.handle("/v1/privacy/version", SignRule.DEFAULT,
                call -> Reply.ok(Collections.singletonMap("pvcversion", version(server))));
        // queryUserVersion: the current version and whether the user agreed to it (1) or not (0).
        server.handle("/v1/privacy/user_version", SignRule.of(false, "uid"), call -> {
            String uid = call.param("uid");
            if (isEmpty(uid)) {
                return Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            int version = version(server);
            Object agreed = server.store("privacy_user").get(uid);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pvcversion", version);
            result.put("pvcstatus", agreed != null && ((Number) agreed).intValue() >= version ? 1 : 0);
            return Reply.ok(result);
        });
        server.handle("/v1/data_sharing/status", SignRule.of(false, "uid"), call -> {
            String uid = call.param("uid");
            if (isEmpty(uid)) {
                return Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            return Reply.ok(Collections.singletonMap("status", server.store("data_sharing").getOrDefault(uid, -1)));
        });
        server.handle("/v1/data_sharing/update", SignRule.of(false, "uid", "status"), call -> {
            String uid = call.param("uid");
            String status = call.param("status");
            if (isEmpty(uid) || !("0".equals(status) || "1".equals(status))) {
                return Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            server.store("data_sharing").put(uid, Integer.parseInt(status));
            return Reply.ok(null);
        });
        BackendServer.Handler pushAgree = call -> Reply.ok(Collections.singletonMap("agree",
                server.store("push_agree").getOrDefault(pushKey(call), 0)));
        server.handle("/v1/push/agree", SignRule.of(false, "platform"), pushAgree);
        server.handle("/v1/push/user_agree", SignRule.of(false, "platform", "uid"), pushAgree);
        BackendServer.Handler setPushAgree = call -> {
            String agree = call.param("agree");
            if (!("0".equals(agree) || "1".equals(agree))) {
                return Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            server.store("push_agree").put(pushKey(call), Integer.parseInt(agree));
            return Reply.ok(null);
        };
        server.handle("/v1/push/set_agree", SignRule.of(false, "agree", "platform"), setPushAgree);
        server.handle("/v1/push/user_set_agree", SignRule.of(false, "agree", "platform", "uid"), setPushAgree);
    }

    private static int version(BackendServer server) {
        return ((Number) server.store("privacy").getOrDefault("version", 1)).intValue();
    }

    private static String pushKey(BackendServer.Call call) {
        String uid = call.param("uid");
        return isEmpty(uid) ? "device" : uid;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
