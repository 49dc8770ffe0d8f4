// Stands in for the SDK's COS credential service (talbetro.CosCredentialApi for guests and users,
// talbetro.AvatarCosCredentialApi for avatars) and for the COS storage the COS SDK stand-in
// (com.tencent.cos.xml) talks to. It issues temporary keys (a secret id and key, encrypted with the
// app's key as the SDK decrypts them, and a session token) for one bucket per service type, keeps
// them in memory, and stores the objects uploaded with them under /cos-storage/<bucket>/<key>:
// anyone may GET an object; a PUT, and the "?tagging" PUT/GET/DELETE, need a live session token, its
// secret id and signature, its bucket and a key under its prefix.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.cos.xml.CosXmlService;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CosEndpoints {
    static final int PARAM_ERROR = 102;
    static final int WRONG_TOKEN = 252;
    static final long LIFETIME = 1800;
    /** Size limits (max_file_size, in MB) of files and of avatars. */
    static final long FILE_MAX_MB = 10;
    static final long AVATAR_MAX_MB = 1;
    private static final Pattern TAG = Pattern.compile("<Tag><Key>(.*?)</Key><Value>(.*?)</Value></Tag>");

    /** One issued set of temporary keys. */
    static final class Session {
        String secretId;
        String secretKey;
        String bucket;
        String prefix;
        long maxMb;
        long expired;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    private CosEndpoints(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) {
        new CosEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle("/cos/gateway/open/guest/v1/get_credential",
                BackendServer.SignRule.of(true, "appid", "timestamp", "deviceid", "service_type"),
                call -> credentials(call, "guest/" + call.param("deviceid") + "/", ""));
        server.handle("/cos/gateway/open/v5/get_credential",
                BackendServer.SignRule.of(true, "appid", "timestamp", "deviceid", "uid", "show_uid", "utoken",
                        "access_token", "service_type", "review"), call -> {
            AccountEndpoints.Account account = account(call);
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            return credentials(call, account.userid + "/", "1".equals(call.param("review")) ? "review-" : "");
        });
        server.handle("/avatar/open/v2/get_credential",
                BackendServer.SignRule.of(true, "appid", "timestamp", "deviceid", "uid", "show_uid", "utoken",
                        "access_token"), call -> {
            AccountEndpoints.Account account = account(call);
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            return BackendServer.Reply.ok(issue(call, "avatar", "avatar", "avatar/" + account.userid + "/", AVATAR_MAX_MB));
        });
        server.context("/cos-storage/", this::serveObject);
    }

    /** The account of uid when the request carries its access token or uToken; else null. */
    private AccountEndpoints.Account account(BackendServer.Call call) {
        String uid = call.param("uid");
        Object found = uid == null ? null : server.store("accounts").get(uid);
        if (!(found instanceof AccountEndpoints.Account)) {
            return null;
        }
        AccountEndpoints.Account account = (AccountEndpoints.Account) found;
        boolean token = account.accessToken != null && account.accessToken.equals(call.param("access_token"));
        boolean utoken = account.utoken != null && account.utoken.equals(call.param("utoken"));
        return token || utoken ? account : null;
    }

    private BackendServer.Reply credentials(BackendServer.Call call, String prefix, String bucketPrefix) {
        String[] types;
        try {
            types = new Gson().fromJson(call.param("service_type"), String[].class);
        } catch (RuntimeException e) {
            types = null;
        }
        if (types == null || types.length == 0) {
            return BackendServer.Reply.error(PARAM_ERROR, "param error");
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        for (String type : types) {
            beans.add(issue(call, type, bucketPrefix + "bucket-" + type, prefix, FILE_MAX_MB));
        }
        return BackendServer.Reply.ok(beans);
    }

    private Map<String, Object> issue(BackendServer.Call call, String type, String bucket, String prefix, long maxMb) {
        Session session = new Session();
        session.secretId = "AKID" + hex(8);
        session.secretKey = hex(16);
        session.bucket = bucket;
        session.prefix = prefix;
        session.maxMb = maxMb;
        long now = System.currentTimeMillis() / 1000;
        session.expired = now + LIFETIME;
        String token = hex(16);
        server.store("cos_sessions").put(token, session);
        String key = AppConfig.INSTANCE.getEncodedKey();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("storage_type", "cos");
        bean.put("service_type", type);
        bean.put("allow_prefix", prefix);
        bean.put("max_file_size", maxMb);
        bean.put("left", CryptoUtils.encrypt(session.secretId, key));
        bean.put("right", CryptoUtils.encrypt(session.secretKey, key));
        bean.put("session_token", token);
        bean.put("start_time", now);
        bean.put("expired_time", session.expired);
        bean.put("bucket_name", bucket);
        bean.put("protocol", "http");
        bean.put("region", "local");
        bean.put("domain", "127.0.0.1:" + server.getPort());
        bean.put("base_url", server.baseUrl() + "cos-storage/" + bucket);
        bean.put("server_time_zone", "UTC");
        bean.put("cos_appid", String.valueOf(call.param("appid")));
        return bean;
    }

    private void serveObject(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rest = path.substring("/cos-storage/".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 ? "" : rest.substring(slash + 1);
        boolean tagging = "tagging".equals(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, Object> objects = server.store("cos_objects");
        Map<String, Object> tags = server.store("cos_tags");
        String name = bucket + "/" + key;
        int status;
        byte[] answer = new byte[0];
        String type = "application/xml";
        if ("GET".equals(method) && !tagging) {
            Object object = objects.get(name);
            status = object == null ? 404 : 200;
            answer = object == null ? error("NoSuchKey") : (byte[]) object;
            type = object == null ? type : String.valueOf(URLConnection.guessContentTypeFromName(key));
        } else if (!authorized(exchange, method, path, bucket, key)) {
            status = 403;
            answer = error("AccessDenied");
        } else if (!tagging && "PUT".equals(method)) {
            Session session = (Session) server.store("cos_sessions").get(exchange.getRequestHeaders().getFirst("x-cos-security-token"));
            // Sizes count in whole MB, as the SDK checks them against max_file_size.
            status = body.length / (1024 * 1024) > session.maxMb ? 400 : 200;
            if (status == 200) {
                objects.put(name, body);
            } else {
                answer = error("EntityTooLarge");
            }
        } else if (!tagging || !objects.containsKey(name)) {
            // An authorized DELETE, HEAD or POST of an object itself, rather than of its tags,
            // ends here with 404 and a MethodNotAllowed body, and the object is left in place;
            // real COS deletes the object on DELETE and answers HEAD with its metadata.
            status = 404;
            answer = error(tagging ? "NoSuchKey" : "MethodNotAllowed");
        } else if ("PUT".equals(method)) {
            Map<String, String> set = new LinkedHashMap<>();
            Matcher m = TAG.matcher(new String(body, StandardCharsets.UTF_8));
            while (m.find()) {
                set.put(m.group(1), m.group(2));
            }
            tags.put(name, set);
            status = 200;
        } else if ("GET".equals(method)) {
            StringBuilder xml = new StringBuilder("<Tagging><TagSet>");
            Object set = tags.get(name);
            if (set != null) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) set).entrySet()) {
                    xml.append("<Tag><Key>").append(e.getKey()).append("</Key><Value>").append(e.getValue()).append("</Value></Tag>");
                }
            }
            answer = xml.append("</TagSet></Tagging>").toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if ("DELETE".equals(method)) {
            tags.remove(name);
            status = 200;
        } else {
            status = 405;
            answer = error("MethodNotAllowed");
        }
        System.out.println("backend: " + method + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A live session token whose secret id and signature match, for its bucket and a key under its prefix. */
    private boolean authorized(HttpExchange exchange, String method, String path, String bucket, String key) {
        Object found = server.store("cos_sessions").get(String.valueOf(exchange.getRequestHeaders().getFirst("x-cos-security-token")));
        if (!(found instanceof Session)) {
            return false;
        }
        Session session = (Session) found;
        String expected = "q-ak=" + session.secretId + "&q-signature=" + CosXmlService.signature(session.secretKey, method, path);
        return session.expired > System.currentTimeMillis() / 1000
                && expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                && session.bucket.equals(bucket) && key.startsWith(session.prefix);
    }

    private static byte[] error(String code) {
        return ("<Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
