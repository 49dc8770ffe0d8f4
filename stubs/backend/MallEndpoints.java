// Stands in for the mall server (mall2.MallApi): v1/get_mall answers the banner groups put in
// store("mall_banners") (group name -> list of banner maps with the BannerDetailBean fields; none by
// default), with each banner image they name under /mall/images/ (placeholder bytes naming the file), and
// v1/get_mall_sku answers the promotion put in store("mall") under "promotion" (an empty one
// by default).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MallEndpoints {

    private MallEndpoints() {
    }

    public static void register(BackendServer server) {
        server.handle("/v1/get_mall", BackendServer.SignRule.of(false, "platform", "app_channel", "appversion", "uid",
                "access_token"), call -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, Object> e : new java.util.TreeMap<>(server.store("mall_banners")).entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("name", e.getKey());
                group.put("banners", e.getValue());
                serveImages(server, e.getValue());
                groups.add(group);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("version", 1);
            result.put("data", groups);
            return BackendServer.Reply.ok(result);
        });
        server.handle("/v1/get_mall_sku", BackendServer.SignRule.of(false, "platform", "app_channel", "appversion",
                "uid", "access_token", "sign_type"), call -> BackendServer.Reply.ok(
                server.store("mall").getOrDefault("promotion", new LinkedHashMap<>())));
    }

    /** Serves each banner image under /mall/images/ that the banners name. */
    private static void serveImages(BackendServer server, Object banners) {
        for (Object banner : (List<?>) banners) {
            for (Object value : ((Map<?, ?>) banner).values()) {
                String text = String.valueOf(value);
                int at = text.indexOf("/mall/images/");
                if (at >= 0) {
                    String path = text.substring(at);
                    server.handle(path, BackendServer.SignRule.NONE,
                            call -> BackendServer.Reply.raw(200, "image/png", "placeholder image " + path));
                }
            }
        }
    }
}
