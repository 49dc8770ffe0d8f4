// Stand-in for the phone makers' push services (Honor, Xiaomi, OPPO, vivo, Meizu), whose SDKs no registry here
// serves. ThirdPushManager loads one channel class per maker by name; each binds here with the keys it is given.
// The service answers with the device token it hands in (deliverToken: a test plays the maker's service).
package com.zenritec.library.accountsdk;

import android.content.Context;

import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushApi;
import com.zenritec.sdk.lib.thirdapi.push.TokenCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VendorPushChannel implements IHThirdPushApi {
    private static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, TokenCallback> CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private final String channel;

    protected VendorPushChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void bind(Context context, String appKey, String appSecret, String validPush, TokenCallback callback) {
        KEYS.put(channel, new String[]{appKey, appSecret});
        if (callback != null) {
            CALLBACKS.put(channel, callback);
            String token = TOKENS.get(channel);
            if (token != null) {
                callback.onToken(token);
            }
        }
    }

    /** The keys the channel was bound with; null while it is not bound. */
    public static String[] boundKeys(String channel) {
        return KEYS.get(channel);
    }

    /** The maker's service issues the device token: a bound callback gets it now, a later one on bind. */
    public static void deliverToken(String channel, String token) {
        TOKENS.put(channel, token);
        TokenCallback callback = CALLBACKS.get(channel);
        if (callback != null) {
            callback.onToken(token);
        }
    }
}
