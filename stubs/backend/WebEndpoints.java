// Stand-in for the operation server's endpoint behind the web pages part (PopupApi): part of the
// backend stand-in (BackendServer), registered from its defaults.
package backend;

import java.util.Collections;

public final class WebEndpoints {

    private WebEndpoints() {
    }

    /**
     * PopupApi.fetchPopup: the operation window kept in store("popup") under the app id (a map as
     * ZenriTecPopInfo, e.g. {"url": ...}); an empty one when the app has none.
     */
    public static void register(BackendServer server) {
        server.handle("/v2/get_popup", BackendServer.SignRule.of(false, "appid", "platform", "appversion"), call -> {
            String appId = call.param("appid");
            if (appId == null || appId.isEmpty()) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            return BackendServer.Reply.ok(server.store("popup").getOrDefault(appId, Collections.emptyMap()));
        });
    }
}
