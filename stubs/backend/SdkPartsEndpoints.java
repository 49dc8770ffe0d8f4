// Stand-in for the edu, sibling-app ("aircraft") and update servers of the SDK's smaller parts
// (EduService, AirCraftService, CheckUpdateService), the customer-service server (FeedbackService)
// and the pre-publish switches (HideEntryApi): part of the backend stand-in (BackendServer),
// registered from its defaults.
package backend;

import java.util.HashMap;
import java.util.Map;

public final class SdkPartsEndpoints {

    private SdkPartsEndpoints() {
    }

    public static void register(BackendServer server) {
        // The edu mini program kept for the app id in store("edu_miniprogram") (a map {name, path,
        // type, url}), with status 1 when the user is in store("edu_subscribed"); none when unset.
        server.handle("/v1/miniprogram/info", BackendServer.SignRule.DEFAULT, call -> {
            Object program = server.store("edu_miniprogram").get(String.valueOf(call.param("appid")));
            if (!(program instanceof Map)) {
                return BackendServer.Reply.ok(null);
            }
            Map<?, ?> info = (Map<?, ?>) program;
            String uid = call.param("uid");
            int status = uid != null && server.store("edu_subscribed").containsKey(uid) ? 1 : 0;
            Map<String, Object> miniProgram = new HashMap<>();
            miniProgram.put("name", info.get("name"));
            miniProgram.put("path", info.get("path"));
            miniProgram.put("type", info.get("type"));
            Map<String, Object> result = new HashMap<>();
            result.put("status", status);
            result.put("url", info.get("url"));
            result.put("miniprogram", miniProgram);
            return BackendServer.Reply.ok(result);
        });
        // Keeps each progress report in store("edu_progress") by uid; a report needs a user.
        server.handle("/v1/progress/report", BackendServer.SignRule.DEFAULT, call -> {
            String uid = call.param("uid");
            if (uid == null || uid.isEmpty() || call.param("info") == null) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            server.store("edu_progress").put(uid, call.param("info"));
            return BackendServer.Reply.ok(null);
        });
        // Keeps the Huawei partner's progress tickets in store("edu_tips").
        server.handle("/v1/progress/tip", BackendServer.SignRule.DEFAULT, call -> {
            server.store("edu_tips").put(String.valueOf(call.param("ticket")), call.param("appid"));
            return BackendServer.Reply.ok(null);
        });
        // The sibling-app list kept for the app id in store("aircraft") (a map as
        // IHAirCraftHttpResponse); none when unset.
        server.handle("/v1/aircraft/app_list", BackendServer.SignRule.DEFAULT,
                call -> BackendServer.Reply.ok(server.store("aircraft").get(String.valueOf(call.param("appid")))));
        // A resource package kept in store("aircraft_res") by name.
        server.handle("/aircraft/res", BackendServer.SignRule.NONE, call -> {
            Object body = server.store("aircraft_res").get(String.valueOf(call.param("name")));
            return body == null ? BackendServer.Reply.raw(404, "text/plain", "")
                    : BackendServer.Reply.raw(200, "application/octet-stream", body.toString());
        });
        // FeedbackService.queryNewFeedback: 1 when the user (or, without a uid, "") is in
        // store("feedback_new"), the users with replies not yet read.
        server.handle("/v1/feedback/has_new", BackendServer.SignRule.DEFAULT, call -> {
            String uid = call.param("uid");
            int hasNew = server.store("feedback_new").containsKey(uid == null ? "" : uid) ? 1 : 0;
            return BackendServer.Reply.ok(Map.of("hasNew", hasNew));
        });
        // HideEntryApi.getHideEntries: the module entries hidden for the app id in
        // store("hide_entries") (a list of names, e.g. "rcmd"); none when unset.
        server.handle("/v1/get_hide_entry", BackendServer.SignRule.of(false, "appid", "platform", "channel"), call -> BackendServer.Reply.ok(
                server.store("hide_entries").getOrDefault(String.valueOf(call.param("appid")), java.util.List.of())));
        // The update kept for the app id in store("app_update") (a map {version, update_text,
        // force_update}), offered when the caller's app version is lower.
        server.handle("/v1/app/check_update", BackendServer.SignRule.DEFAULT, call -> {
            Object offer = server.store("app_update").get(String.valueOf(call.param("appid")));
            if (!(offer instanceof Map) || !isLower(call.param("appversion"), String.valueOf(((Map<?, ?>) offer).get("version")))) {
                return BackendServer.Reply.ok(null);
            }
            return BackendServer.Reply.ok(offer);
        });
    }

    private static boolean isLower(String version, String other) {
        String[] a = (version == null ? "" : version).split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
