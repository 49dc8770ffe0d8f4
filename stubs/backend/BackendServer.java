// Stands in for the SDK's backend: a small HTTP server on 127.0.0.1 (any free port) that answers in
// the envelope {"code":..,"message":..,"result":..} (code 0 is success), checks each request's sign
// as SignRuleInterceptor makes it (with the app secret the SDK start configures) and keeps its state
// in memory. Endpoints are a map from path to handler: add one with handle(path, rule, handler).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usage: {@code BackendServer server = new BackendServer(appSecret); int port = server.start();}
 * then point the SDK's hosts at it with {@code AbTestHostAdapter.setLocalHost(server.baseUrl())}
 * (or the system property {@code zenritec.sdk.host}); {@code server.stop()} at the end.
 */
public class BackendServer {

    /** Envelope code of a missing or wrong sign (ErrorCodes: sign_error). */
    public static final int CODE_SIGN_ERROR = 103;
    /** Envelope code of a missing required parameter (ErrorCodes.PARAM_ERROR). */
    public static final int CODE_PARAM_ERROR = 102;
    /** Envelope code of a path no handler serves. */
    public static final int CODE_NOT_FOUND = 404;

    /** The general parameters SignRuleInterceptor adds (signed only with isGeneralParamsSign). */
    public static final Set<String> GENERAL_PARAMS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("sessionId", "app_channel", "platform", "brand", "sdkversion")));
    /** The parameters ParamHelper.ParamInterceptor adds after signing. */
    public static final Set<String> COMMON_PARAMS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("appversion", "lang", "langregion")));

    /** One request as a handler sees it; params holds the query and form fields (decoded). */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;
        /** The caller's IP address. */
        public String remoteAddress;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A handler's answer: an envelope, or a raw body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final String body;

        private Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(Object result) {
            return envelope(0, "success", result);
        }

        public static Reply error(int code, String message) {
            return envelope(code, message, null);
        }

        public static Reply envelope(int code, String message, Object result) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("code", code);
            map.put("message", message);
            map.put("result", result);
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(map));
        }

        public static Reply raw(int status, String contentType, String body) {
            return new Reply(status, contentType, body);
        }
    }

    /** Serves one path. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /**
     * Which parameters an endpoint's sign covers, as the client's service method declares them:
     * {@link #NONE} checks nothing; {@link #DEFAULT} covers every parameter but sign, the general
     * and the common ones; {@link #of} covers the named ones present (the method's query or form
     * names less its {@code @ZenriTecUnSignParams}), plus the general ones with generalSigned.
     */
    public static final class SignRule {
        public static final SignRule NONE = new SignRule(false, null, false);
        public static final SignRule DEFAULT = new SignRule(true, null, false);

        final boolean check;
        final Set<String> signed;
        final boolean generalSigned;

        private SignRule(boolean check, Set<String> signed, boolean generalSigned) {
            this.check = check;
            this.signed = signed;
            this.generalSigned = generalSigned;
        }

        public static SignRule of(boolean generalSigned, String... signedNames) {
            return new SignRule(true, new HashSet<>(Arrays.asList(signedNames)), generalSigned);
        }

        TreeMap<String, String> signedParams(Map<String, String> params) {
            TreeMap<String, String> out = new TreeMap<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String name = e.getKey();
                boolean general = GENERAL_PARAMS.contains(name);
                boolean take;
                if ("sign".equals(name)) {
                    take = false;
                } else if (signed == null) {
                    take = !general && !COMMON_PARAMS.contains(name);
                } else {
                    take = signed.contains(name) || (general && generalSigned);
                }
                if (take) {
                    out.put(name, e.getValue());
                }
            }
            return out;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private volatile String appSecret;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, SignRule> rules = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();
    private final Map<String, com.sun.net.httpserver.HttpHandler> contexts = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Signs answers the client checks against its public key (signResult); made per server. */
    private final KeyPair answerKeys = newAnswerKeys();

    public BackendServer(String appSecret) {
        this.appSecret = appSecret;
        registerDefaults();
    }

    /** The app secret signs are checked with (the SDK start's appSecret). */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** Adds (or replaces) the handler of path, e.g. "/v1/save_push_info". */
    public BackendServer handle(String path, SignRule rule, Handler handler) {
        String key = normalize(path);
        handlers.put(key, handler);
        rules.put(key, rule);
        return this;
    }

    /** The in-memory store of that name, shared by the handlers. */
    public Map<String, Object> store(String name) {
        return stores.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** Serves every path under prefix (e.g. "/cos-storage/") with a raw handler, for bodies that are not text. */
    public BackendServer context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        contexts.put(prefix, handler);
        return this;
    }

    /** Binds 127.0.0.1 on a free port and serves; returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        contexts.forEach(server::createContext);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the SDK's local host setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The PEM public key of the answer signature, the key a client checks this server's answers with. */
    public String answerPublicKey() {
        return "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(answerKeys.getPublic().getEncoded())
                + "-----END PUBLIC KEY-----";
    }

    /**
     * The result with the answer signature HttpDnsResolver.verifyResponse checks, under "_s": "kl" lists
     * the endpoint (the URL's last segment) and the result's keys, "sk" signs that list and "sf" the
     * sorted "key=value&..." text of the result (SHA256withRSA, Base64).
     */
    public Map<String, Object> signResult(String endpoint, Map<String, Object> result) {
        StringBuilder keyList = new StringBuilder(endpoint);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(result).entrySet()) {
            keyList.append(',').append(e.getKey());
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        Map<String, Object> signature = new LinkedHashMap<>();
        signature.put("sk", answerSign(keyList.toString()));
        signature.put("kl", keyList.toString());
        signature.put("sf", answerSign(text.toString()));
        Map<String, Object> signed = new LinkedHashMap<>(result);
        signed.put("_s", signature);
        return signed;
    }

    private String answerSign(String text) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(answerKeys.getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newAnswerKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign SignRuleInterceptor computes: Base64(SHA-256(salt + "k=v&...")), "" if none. */
    public String sign(TreeMap<String, String> params) {
        String appSecret = this.appSecret;
        if (params.isEmpty() || appSecret == null || appSecret.length() < 27) {
            return "";
        }
        String salt = appSecret.substring(2, 6) + appSecret.substring(8, 15)
                + appSecret.substring(10, 13) + appSecret.substring(25, 27);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + text).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            return "";
        }
    }

    private void registerDefaults() {
        // Echo: answers the parameters it was sent.
        handle("/echo", SignRule.DEFAULT, call -> Reply.ok(call.params));
        // IHPushHostAdapter / PushInfoApi.savePushInfo: keeps the push tokens by device id.
        handle("/v1/save_push_info", SignRule.of(false, "appid", "deviceid", "platform", "um_token",
                "google_token", "huawei_token", "uid"), call -> {
            String deviceId = call.param("deviceid");
            if (isEmpty(call.param("appid")) || isEmpty(deviceId)) {
                return Reply.error(CODE_PARAM_ERROR, "param error");
            }
            store("push_info").put(deviceId, new TreeMap<>(call.params));
            return Reply.ok(Collections.emptyMap());
        });
        // StatisticsApi.report: keeps each uploaded batch (the "data" JSON) in arrival order.
        handle("/v1/statistics/report", SignRule.DEFAULT, call -> {
            String data = call.param("data");
            if (isEmpty(data)) {
                return Reply.error(CODE_PARAM_ERROR, "param error");
            }
            Map<String, Object> reports = store("statistics");
            reports.put(String.valueOf(reports.size()), data);
            return Reply.ok(Collections.emptyMap());
        });
        // ConfigApiClient.getServerTime: this machine's clock in seconds.
        handle("/v1/get_server_time", SignRule.DEFAULT,
                call -> Reply.ok(Collections.singletonMap("currenttime", System.currentTimeMillis() / 1000)));
        // PlatformApi.checkRegion: the region kept in store("region") ("areacode", "region"), empty when unset.
        handle("/v3/get_region", SignRule.DEFAULT, call -> {
            Map<String, Object> region = new LinkedHashMap<>();
            region.put("areacode", store("region").getOrDefault("areacode", ""));
            region.put("region", store("region").getOrDefault("region", ""));
            return Reply.ok(region);
        });
        // BlackListApi.fetchBlackBackground: 1 for a device id put in store("black_background"), else 0.
        handle("/sdk_api/v1/get_is_black_background",
                SignRule.of(false, "appid", "deviceid", "platform", "region", "timestamp"), call -> {
            if (isEmpty(call.param("appid")) || isEmpty(call.param("deviceid"))) {
                return Reply.error(CODE_PARAM_ERROR, "param error");
            }
            int black = store("black_background").containsKey(call.param("deviceid")) ? 1 : 0;
            return Reply.ok(Collections.singletonMap("is_black_background", black));
        });
        // DeviceIdCheckService.checkDeviceId: true when the device id is a 32-digit hex id.
        handle("/sign/device/deviceid/check", SignRule.DEFAULT, call -> {
            String deviceId = call.param("deviceid");
            return Reply.ok(deviceId != null && deviceId.matches("[0-9a-f]{32}"));
        });
        // LoginApi (launch ads): the ads kept in store("launch_ad") by name, each a map as LaunchBean.Data.
        handle("/api/launch_ad", SignRule.of(false, "uid", "platform", "imei", "app_version", "deviceid"),
                call -> Reply.ok(Collections.singletonMap("data", store("launch_ad").values())));
        // AdClientInfoService.reportAdClientInfo: keeps the last report by android id.
        handle("/api/ad_client_info", SignRule.of(false, "safeos", "safemodel", "app_version"), call -> {
            store("ad_client_info").put(String.valueOf(call.param("android_id")), new TreeMap<>(call.params));
            return Reply.ok(Collections.emptyMap());
        });
        // ActivityApi.getActivityTimestamp: the time (seconds, as text) the activities last changed,
        // kept in store("activity") under "timestamp"; the server's start time until set.
        String started = String.valueOf(System.currentTimeMillis() / 1000);
        handle("/v1/get_activity_timestamp", SignRule.of(false, "platform", "uid", "access_token"),
                call -> Reply.ok(Collections.singletonMap("data", store("activity").getOrDefault("timestamp", started))));
        // ABTestApi.compute: the experiments kept in store("abtest") under the group id, none by default.
        handle("/abtestsdk/api/v1/compute", SignRule.of(false, "app_channel", "appid", "appversion", "deviceid",
                "group_id", "platform", "sdkversion", "timestamp", "uid"),
                call -> Reply.ok(store("abtest").getOrDefault(String.valueOf(call.param("group_id")),
                        Collections.emptyList())));
        NetworkEndpoints.register(this);
        PrivacyEndpoints.register(this);
        BroadcastEndpoints.register(this);
        WebEndpoints.register(this);
        AccountEndpoints.register(this);
        CosEndpoints.register(this);
        RecommendEndpoints.register(this);
        SpeechEndpoints.register(this);
        PayEndpoints.register(this);
        StorePayEndpoints.register(this);
        MallEndpoints.register(this);
        BenefitEndpoints.register(this);
        SdkPartsEndpoints.register(this);
        ThirdAccountEndpoints.register(this);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.raw(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + reply.status + " " + (reply.contentType.startsWith("application/octet-stream")
                ? reply.body.length() + " bytes" : reply.body));
        // Text and JSON go out as UTF-8; other types (images, files) carry their bytes as Latin-1 text.
        byte[] bytes = reply.body.getBytes(reply.contentType.startsWith("text/") || reply.contentType.startsWith("application/json")
                ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = normalize(exchange.getRequestURI().getPath());
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params, true);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params, false);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
        Handler handler = handlers.get(path);
        if (handler == null) {
            return Reply.raw(404, "application/json; charset=utf-8",
                    GSON.toJson(envelopeMap(CODE_NOT_FOUND, "no such endpoint: " + path)));
        }
        SignRule rule = rules.get(path);
        if (rule.check) {
            String expected = sign(rule.signedParams(params));
            if (!expected.equals(params.get("sign"))) {
                return Reply.error(CODE_SIGN_ERROR, "sign error");
            }
        }
        Call call = new Call(exchange.getRequestMethod(), path, params, headers, body);
        call.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        return handler.handle(call);
    }

    private static Map<String, Object> envelopeMap(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("result", null);
        return map;
    }

    /** Query: a repeated name keeps its first value (as HttpUrl.queryParameter); form: its last. */
    private static void parseForm(String text, Map<String, String> into, boolean keepFirst) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            String key = URLDecoder.decode(name, StandardCharsets.UTF_8);
            String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
            if (keepFirst) {
                into.putIfAbsent(key, decoded);
            } else {
                into.put(key, decoded);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String normalize(String path) {
        String p = path == null ? "/" : path.replaceAll("/+", "/");
        return p.startsWith("/") ? p : "/" + p;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
