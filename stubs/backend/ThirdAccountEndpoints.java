// Stands in for the account backend's WeChat QR-login endpoint (WxQrLoginApi.requestQrLogin,
// POST /qrlogin): for the WeChat channel ("3") it issues what WeChat's DiffDevOAuth.auth takes to
// draw its QR code: a nonce, a timestamp and the signature WeChat checks, sha1 of
// "appid=..&noncestr=..&sdk_ticket=..&timestamp=..". The backend's WeChat app id and the sdk ticket
// WeChat would hand it are made once per server (no WeChat here); each issued signature is kept in
// store("wechat_qr_signs") by its nonce. Another channel is refused (102).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ThirdAccountEndpoints {
    static final String WECHAT_CHANNEL = "3";
    static final String SCOPE = "snsapi_userinfo";

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final String appId;
    private final String sdkTicket;

    private ThirdAccountEndpoints(BackendServer server) {
        this.server = server;
        this.appId = "wx" + hex(8);
        this.sdkTicket = hex(32);
    }

    public static void register(BackendServer server) {
        new ThirdAccountEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle("/qrlogin", BackendServer.SignRule.DEFAULT, call -> {
            if (!WECHAT_CHANNEL.equals(call.param("channelid"))) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "channel not supported");
            }
            String nonce = hex(16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("appid", appId);
            sign.put("noncestr", nonce);
            sign.put("timestamp", timestamp);
            sign.put("scope", SCOPE);
            sign.put("signature", sha1("appid=" + appId + "&noncestr=" + nonce + "&sdk_ticket=" + sdkTicket
                    + "&timestamp=" + timestamp));
            server.store("wechat_qr_signs").put(nonce, sign);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("wxsign", sign);
            return BackendServer.Reply.ok(result);
        });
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

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : digest) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
