// Part of the backend stand-in (BackendServer): the hosts the network tools reach. The public-IP sites
// that NetworkUtils2 asks in turn ("/", "/s", "/ip" once the local host setting sends them here) answer
// the caller's address as plain text; "/fetch/echo" is a game API answering, unsigned, what it was sent
// (method, query and form fields, raw body) in the envelope.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class NetworkEndpoints {
    private NetworkEndpoints() {
    }

    static void register(BackendServer server) {
        for (String path : new String[]{"/", "/s", "/ip"}) {
            server.handle(path, BackendServer.SignRule.NONE,
                    call -> BackendServer.Reply.raw(200, "text/plain; charset=utf-8", call.remoteAddress));
        }
        server.handle("/fetch/echo", BackendServer.SignRule.NONE, call -> {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", call.method);
            echo.put("params", call.params);
            echo.put("body", call.body);
            return BackendServer.Reply.ok(echo);
        });
    }
}
