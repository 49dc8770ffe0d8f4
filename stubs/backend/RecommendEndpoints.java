// Part of the backend stand-in (BackendServer): the recommend list and its asset files. The list is
// the catalogue kept in store "recommend" (key "result": cn / en app lists and the list options, as
// RecommandBean.Result reads them; empty lists until set); a request without a platform is refused
// (102), and a "platform" of android-Pad or android-Phone gets the same catalogue. Asset files (icons,
// animations) are served from store "recommend_assets" (file name -> bytes) at /recommend/assets/NAME,
// 404 when unknown.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RecommendEndpoints {
    public static final String ASSETS = "/recommend/assets/";

    private RecommendEndpoints() {
    }

    static void register(BackendServer server) {
        server.handle("/sdk_api/v1/get_recommend_list", BackendServer.SignRule.of(false, "platform", "token"), call -> {
            String platform = call.param("platform");
            if (platform == null || platform.isEmpty()) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "platform is required");
            }
            Object result = server.store("recommend").get("result");
            if (result == null) {
                Map<String, Object> empty = new LinkedHashMap<>();
                empty.put("cn", new ArrayList<>());
                empty.put("en", new ArrayList<>());
                result = empty;
            }
            return BackendServer.Reply.ok(result);
        });
    }

    /** Serves the file at /recommend/assets/NAME and returns its URL on this server. */
    public static String putAsset(BackendServer server, String name, byte[] bytes) {
        server.store("recommend_assets").put(name, bytes);
        server.handle(ASSETS + name, BackendServer.SignRule.NONE, call -> {
            byte[] data = (byte[]) server.store("recommend_assets").get(name);
            if (data == null) {
                return BackendServer.Reply.raw(404, "text/plain; charset=utf-8", "not found");
            }
            return BackendServer.Reply.raw(200, "application/octet-stream", new String(data, StandardCharsets.ISO_8859_1));
        });
        return server.baseUrl() + ASSETS.substring(1) + name;
    }
}
