// Part of the Huawei IAP stand-in (no HMS class): the store's side on this device, kept in this app's data
// ("hms_stand_in_iap"): the products configured for the app (none until putProduct), the purchases made
// (each its InAppPurchaseData JSON, signed with the store's key, and whether it was consumed) and the store's
// signing key pair, whose public key the app's server verifies purchases with. Only a test's own call pays:
// userPays plays a user who pays on the pay page the purchase intent opened.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public final class IapStore {
    public static final String ACTION_PAY = "com.huawei.hms.iap.pay";
    public static final String ACTION_MANAGE = "com.huawei.hms.iap.manage";
    private static final String STORE = "hms_stand_in_iap";
    private static final KeyPair KEYS = newKeys();

    private IapStore() {
    }

    /** The key the app's server verifies purchase signatures with (SHA256withRSA). */
    public static PublicKey publicKey() {
        return KEYS.getPublic();
    }

    /** Configures a product of the app (price in micros, e.g. 6000000 for 6.00). */
    public static synchronized void putProduct(Context context, String productId, int priceType, long micros,
                                               String currency, String name, String desc) {
        try {
            JSONObject products = json(context, "products", "{}");
            products.put(productId, new JSONObject().put("priceType", priceType).put("micros", micros)
                    .put("currency", currency).put("name", name).put("desc", desc));
            prefs(context).edit().putString("products", products.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pay page's answer when the user pays: the purchase is made and owned (not consumed), and the
     * answer carries it and its signature. A product of the kind already owned and not consumed answers
     * 60051 (owned) without buying. For tests: it plays the user.
     */
    public static Intent userPays(Context context, Intent payPage) {
        String productId = payPage.getStringExtra("productId");
        int priceType = payPage.getIntExtra("priceType", 0);
        for (String[] owned : owned(context, priceType)) {
            if (productId != null && productId.equals(productIdOf(owned[0]))) {
                return new Intent().putExtra("returnCode", OrderStatusCode.ORDER_PRODUCT_OWNED)
                        .putExtra("errMsg", "product already owned");
            }
        }
        String[] purchase = buy(context, productId, priceType, payPage.getStringExtra("developerPayload"));
        return new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra("inAppPurchaseData", purchase[0]).putExtra("inAppDataSignature", purchase[1]);
    }

    /**
     * A paid purchase of a configured product, owned and not consumed: {data, signature}. For tests: a
     * purchase paid on an earlier run whose delivery did not finish.
     */
    public static synchronized String[] buy(Context context, String productId, int priceType, String developerPayload) {
        try {
            JSONObject product = json(context, "products", "{}").getJSONObject(productId);
            long now = System.currentTimeMillis();
            JSONObject data = new JSONObject()
                    .put("applicationId", context.getPackageName())
                    .put("orderId", "HW" + now + UUID.randomUUID().toString().substring(0, 8))
                    .put("kind", priceType)
                    .put("productId", productId)
                    .put("productName", product.getString("name"))
                    .put("purchaseTime", now)
                    .put("oriPurchaseTime", now)
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("currency", product.getString("currency"))
                    .put("price", product.getLong("micros") / 10000)
                    .put("country", "CN")
                    .put("autoRenewing", priceType == 2);
            if (priceType == 2) {
                data.put("expirationDate", now + 30L * 24 * 3600 * 1000);
            }
            String text = data.toString();
            String signature = sign(text);
            JSONArray purchases = new JSONArray(prefs(context).getString("purchases", "[]"));
            purchases.put(new JSONObject().put("data", text).put("signature", signature)
                    .put("token", data.getString("purchaseToken")).put("kind", priceType).put("consumed", false));
            prefs(context).edit().putString("purchases", purchases.toString()).commit();
            return new String[]{text, signature};
        } catch (JSONException e) {
            throw new IllegalArgumentException("unknown product " + productId, e);
        }
    }

    /** The purchases of a kind the user owns and has not consumed: each {data, signature}. */
    public static synchronized List<String[]> owned(Context context, int priceType) {
        List<String[]> out = new ArrayList<>();
        JSONArray purchases = array(context);
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject p = purchases.optJSONObject(i);
            if (p.optInt("kind") == priceType && !p.optBoolean("consumed")) {
                out.add(new String[]{p.optString("data"), p.optString("signature")});
            }
        }
        return out;
    }

    /** Consumes an owned consumable by its token; false when none is owned under it. */
    static synchronized boolean consume(Context context, String token) {
        JSONArray purchases = array(context);
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject p = purchases.optJSONObject(i);
            if (p.optString("token").equals(token) && p.optInt("kind") == 0 && !p.optBoolean("consumed")) {
                try {
                    p.put("consumed", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                prefs(context).edit().putString("purchases", purchases.toString()).commit();
                return true;
            }
        }
        return false;
    }

    static synchronized boolean hasProduct(Context context, String productId, int priceType) {
        JSONObject product = json(context, "products", "{}").optJSONObject(String.valueOf(productId));
        return product != null && product.optInt("priceType") == priceType;
    }

    static synchronized List<ProductInfo> products(Context context, List<String> ids, int priceType) {
        List<ProductInfo> out = new ArrayList<>();
        JSONObject products = json(context, "products", "{}");
        if (ids == null) {
            return out;
        }
        for (String id : ids) {
            JSONObject p = products.optJSONObject(id);
            if (p != null && p.optInt("priceType") == priceType) {
                long micros = p.optLong("micros");
                String currency = p.optString("currency");
                out.add(new ProductInfo(id, priceType, String.format(java.util.Locale.ROOT, "%s %.2f", currency,
                        micros / 1_000_000.0), micros, currency, p.optString("name"), p.optString("desc")));
            }
        }
        return out;
    }

    private static String productIdOf(String data) {
        try {
            return new JSONObject(data).optString("productId");
        } catch (JSONException e) {
            return null;
        }
    }

    private static String sign(String text) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(KEYS.getPrivate());
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray array(Context context) {
        try {
            return new JSONArray(prefs(context).getString("purchases", "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(Context context, String key, String empty) {
        try {
            return new JSONObject(prefs(context).getString(key, empty));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
