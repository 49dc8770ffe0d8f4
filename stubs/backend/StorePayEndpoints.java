// Stands in for the pay server's verification of Huawei store purchases (app.service.PayService:
// v1/huawei/verify_iap and v1/huawei/verify_batch) and its QR-code payments (pay2.PayService:
// v1/get_qrpay_url_safe, v1/query_pay_status). A purchase counts when its signature verifies with the
// store's public key (the Huawei IAP stand-in's); its developerPayload names the order prepared by
// PayEndpoints in store("pay_orders"). The order is delivered (state "delivered", deliver_status 0) to the
// user who prepared it; asked by another user it is not delivered (deliver_status 408, product and user do
// not match). verify_iap refuses a bad signature (CODE_PURCHASE_INVALID) or an order it never prepared
// (CODE_ORDER_UNKNOWN); verify_batch answers those per purchase as their deliver_status.
// get_qrpay_url_safe keeps the user's order in store("pay_orders") (channel "qrpay", state "unpaid") and
// answers the address of its pay page (/qrpay/pay?order_id=), which a phone would open; query_pay_status
// answers an order of that user as paid (status 1) once its state is "paid", which only a test's own change
// of the store makes (the user paying on the phone), else 0; an order the user never had is refused.
// report_pay_status keeps a payment step the user's client reports (PayLogger) on the order, as its
// "pay_status"; an order of another user or channel is refused the same way.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.iap.IapStore;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StorePayEndpoints {
    public static final int CODE_PURCHASE_INVALID = 110;
    public static final int CODE_ORDER_UNKNOWN = 111;
    public static final int DELIVER_USER_MISMATCH = 408;

    private StorePayEndpoints() {
    }

    @SuppressWarnings("unchecked")
    public static void register(BackendServer server) {
        server.handle("/v1/huawei/verify_iap", BackendServer.SignRule.DEFAULT, call -> {
            if (isEmpty(call.param("app_key")) || isEmpty(call.param("purchase_data"))
                    || isEmpty(call.param("purchase_sign")) || isEmpty(call.param("uid"))) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            int status = deliver(server, call.param("purchase_data"), call.param("purchase_sign"), call.param("uid"));
            if (status == CODE_PURCHASE_INVALID) {
                return BackendServer.Reply.error(status, "purchase signature invalid");
            }
            if (status == CODE_ORDER_UNKNOWN) {
                return BackendServer.Reply.error(status, "order unknown");
            }
            return BackendServer.Reply.ok(Collections.singletonMap("deliver_status", status));
        });
        server.handle("/v1/huawei/verify_batch", BackendServer.SignRule.DEFAULT, call -> {
            List<Map<String, String>> purchases;
            try {
                purchases = new Gson().fromJson(call.param("purchases"),
                        new TypeToken<List<Map<String, String>>>() { }.getType());
            } catch (RuntimeException e) {
                purchases = null;
            }
            if (isEmpty(call.param("app_key")) || isEmpty(call.param("uid")) || purchases == null) {
                return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, "param error");
            }
            List<Map<String, Object>> results = new ArrayList<>();
            for (Map<String, String> purchase : purchases) {
                String data = purchase.get("purchase_data");
                JSONObject json = parse(data);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("deliver_status", deliver(server, data, purchase.get("purchase_sign"), call.param("uid")));
                result.put("order_id", json == null ? "" : json.optString("orderId"));
                result.put("product_id", json == null ? "" : json.optString("productId"));
                results.add(result);
            }
            return BackendServer.Reply.ok(results);
        });
        server.handle("/v1/get_qrpay_url_safe", BackendServer.SignRule.of(false, "uid", "order_id", "product_id",
                "quantity", "region", "currency", "local_price", "safe_info"), call -> {
            for (String name : new String[]{"uid", "order_id", "product_id", "quantity", "local_price", "safe_info"}) {
                if (isEmpty(call.param(name))) {
                    return BackendServer.Reply.error(BackendServer.CODE_PARAM_ERROR, name + " is required");
                }
            }
            String orderId = call.param("order_id");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("pay_channel", "qrpay");
            order.put("product_id", call.param("product_id"));
            order.put("local_price", call.param("local_price"));
            order.put("quantity", call.param("quantity"));
            order.put("uid", call.param("uid"));
            order.put("state", "unpaid");
            server.store("pay_orders").put(orderId, order);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_id", orderId);
            result.put("qrpay_url", "http://" + host(call) + "/qrpay/pay?order_id=" + orderId);
            return BackendServer.Reply.ok(result);
        });
        server.handle("/v1/query_pay_status", BackendServer.SignRule.of(false, "uid", "order_id"), call -> {
            Map<String, Object> order = (Map<String, Object>) server.store("pay_orders").get(String.valueOf(call.param("order_id")));
            if (isEmpty(call.param("order_id")) || order == null || !userOf(order.get("uid")).equals(userOf(call.param("uid")))) {
                return BackendServer.Reply.error(CODE_ORDER_UNKNOWN, "order unknown");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_id", call.param("order_id"));
            result.put("status", "paid".equals(order.get("state")) ? 1 : 0);
            result.put("pay_channel", order.get("pay_channel"));
            return BackendServer.Reply.ok(result);
        });
        server.handle("/v1/report_pay_status", BackendServer.SignRule.of(false, "uid", "order_id", "pay_channel", "status"), call -> {
            Map<String, Object> order = (Map<String, Object>) server.store("pay_orders").get(String.valueOf(call.param("order_id")));
            if (isEmpty(call.param("status")) || order == null || !userOf(order.get("uid")).equals(userOf(call.param("uid")))
                    || !String.valueOf(order.get("pay_channel")).equals(call.param("pay_channel"))) {
                return BackendServer.Reply.error(CODE_ORDER_UNKNOWN, "order unknown");
            }
            order.put("pay_status", call.param("status"));
            return BackendServer.Reply.ok("");
        });
    }

    private static String host(BackendServer.Call call) {
        for (Map.Entry<String, String> header : call.headers.entrySet()) {
            if ("host".equalsIgnoreCase(header.getKey())) {
                return header.getValue();
            }
        }
        return "127.0.0.1";
    }

    @SuppressWarnings("unchecked")
    private static int deliver(BackendServer server, String data, String signature, String uid) {
        JSONObject json = parse(data);
        if (json == null || !verifies(data, signature)) {
            return CODE_PURCHASE_INVALID;
        }
        Map<String, Object> order = (Map<String, Object>) server.store("pay_orders").get(json.optString("developerPayload"));
        if (order == null || !json.optString("productId").equals(order.get("product_id"))) {
            return CODE_ORDER_UNKNOWN;
        }
        synchronized (order) {
            if (!userOf(order.get("uid")).equals(userOf(uid))) {
                return DELIVER_USER_MISMATCH;
            }
            order.put("state", "delivered");
            order.put("third_order", json.optString("orderId"));
            return 0;
        }
    }

    /** The user an order or a request names; none is "0", as the client sends it. */
    private static String userOf(Object uid) {
        return uid == null || String.valueOf(uid).isEmpty() ? "0" : String.valueOf(uid);
    }

    private static boolean verifies(String data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(IapStore.publicKey());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject parse(String data) {
        try {
            return data == null ? null : new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
