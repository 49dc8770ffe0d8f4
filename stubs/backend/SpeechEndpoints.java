// Part of the backend stand-in (BackendServer): the speech upload server. "/v1/eval/upload" takes an evaluation's
// zip as a multipart form (fields sign, appid, deviceid, filetype, timestamp, and the file part) and checks the
// sign over appid, deviceid and timestamp as the backend signs; it keeps the upload's file name (the token) with
// its app id in the store "eval_uploads" and answers the file name.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SpeechEndpoints {
    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private SpeechEndpoints() {
    }

    static void register(BackendServer server) {
        server.handle("/v1/eval/upload", BackendServer.SignRule.NONE, call -> {
            Map<String, String> fields = new LinkedHashMap<>();
            String fileName = null;
            Matcher m = PART.matcher(call.body);
            while (m.find()) {
                if (m.group(2) != null) {
                    fileName = m.group(2);
                } else {
                    fields.put(m.group(1), m.group(3));
                }
            }
            TreeMap<String, String> signed = new TreeMap<>();
            for (String name : new String[]{"appid", "deviceid", "timestamp"}) {
                if (fields.get(name) == null) return BackendServer.Reply.error(1, "missing " + name);
                signed.put(name, fields.get(name));
            }
            if (!server.sign(signed).equals(fields.get("sign"))) {
                return BackendServer.Reply.error(BackendServer.CODE_SIGN_ERROR, "sign error");
            }
            if (!"zip".equals(fields.get("filetype")) || fileName == null) {
                return BackendServer.Reply.error(2, "no zip file");
            }
            server.store("eval_uploads").put(fileName, fields.get("appid"));
            return BackendServer.Reply.ok(fileName);
        });
    }
}
