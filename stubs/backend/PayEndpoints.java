// Stands in for the pay server's order preparation (app.pay.api.PayPrepareApi: v1/pay_prepare and
// v1/pay_prepare_safe): it checks the order's fields, keeps each prepared order in
// store("pay_orders") (by order_id: channel, product, price, quantity, state "unpaid") and answers
// with the signed data the channel's SDK takes (weixin_sign for WeChat, alipay_sign for Alipay,
// huaweiiapv3_sign for the Huawei store). It never marks an order paid.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class PayEndpoints {

    private PayEndpoints() {
    }

    public static void register(BackendServer server) {
        server.handle("/v1/pay_prepare_safe", BackendServer.SignRule.of(false, "pay_channel", "product_id",
                "local_price", "region", "currency", "quantity", "uid", "order_id", "safe_info"),
                call -> prepare(server, call, true));
        server.handle("/v1/pay_prepare", BackendServer.SignRule.of(false, "pay_channel", "product_id",
                "local_price", "region", "currency", "quantity"), call -> prepare(server, call, false));
    }

    private static BackendServer.Reply prepare(BackendServer server, BackendServer.Call call, boolean safe) {
        String channel = call.param("pay_channel");
        for (String name : new String[]{"pay_channel", "product_id", "local_price", "quantity", "order_id"}) {
            if (isEmpty(call.param(name))) {
                return raw(BackendServer.CODE_PARAM_ERROR, name + " is required", null, null);
            }
        }
        if (safe && isEmpty(call.param("safe_info"))) {
            return raw(BackendServer.CODE_PARAM_ERROR, "safe_info is required", null, null);
        }
        String orderId = call.param("order_id");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("pay_channel", channel);
        order.put("product_id", call.param("product_id"));
        order.put("local_price", call.param("local_price"));
        order.put("quantity", call.param("quantity"));
        order.put("uid", call.param("uid"));
        order.put("state", "unpaid");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Object sign;
        switch (channel) {
            case "weixin": {
                TreeMap<String, String> fields = new TreeMap<>();
                // The WeChat app id here is "wx" plus the first 16 characters of this order's
                // random nonce, so it changes with every order, while a real WeChat app id is one
                // fixed id registered for the app.
                fields.put("appid", "wx" + nonce.substring(0, 16));
                fields.put("partnerid", "1000000001");
                fields.put("prepayid", "wx" + nonce);
                fields.put("noncestr", nonce);
                fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                fields.put("package_android", "Sign=WXPay");
                fields.put("sign", server.sign(new TreeMap<>(fields)));
                sign = fields;
                break;
            }
            case "alipay": {
                TreeMap<String, String> fields = new TreeMap<>();
                fields.put("out_trade_no", orderId);
                fields.put("total_amount", call.param("local_price"));
                fields.put("subject", String.valueOf(call.param("product_name")));
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    text.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                sign = text.append("sign=").append(server.sign(fields)).toString();
                break;
            }
            case "huaweiiapv3": {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("developerPayload", orderId);
                sign = fields;
                break;
            }
            default:
                return raw(BackendServer.CODE_PARAM_ERROR, "pay_channel " + channel + " is not served", null, null);
        }
        server.store("pay_orders").put(orderId, order);
        return raw(0, "success", channel + "_sign", sign);
    }

    private static BackendServer.Reply raw(int code, String message, String key, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        if (key != null) {
            body.put(key, value);
        }
        return BackendServer.Reply.raw(200, "application/json; charset=utf-8", new com.google.gson.Gson().toJson(body));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
