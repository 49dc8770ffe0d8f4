// Stands in for Huawei HMS's AccountAuthManager (Huawei ID sign-in), a plain sign-in stand-in (see
// AccountAuthService). The sign-in page's answer is an Intent carrying the authorization; a page left without
// agreeing answers nothing, which reads as cancelled (2012). The authorization of a Huawei ID is its open id for
// this app, its union id, a new access token and, when asked for, a new authorization code.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";
    private static final String STORE = "hms_stand_in_account";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        if (data == null || data.getStringExtra("open_id") == null) {
            source.setException(new ApiException(new Status(2012, "sign in cancelled")));
        } else {
            source.setResult(new AuthAccount(data.getStringExtra("open_id"), data.getStringExtra("union_id"),
                    data.getStringExtra("access_token"), data.getStringExtra("authorization_code")));
        }
        return source.getTask();
    }

    /**
     * The sign-in page's answer when the signed-in user (huaweiId) agrees: HMS remembers that this user
     * authorized the app, and the answer carries the user's authorization. For tests: it plays the user.
     */
    public static Intent userAuthorizes(Context context, Intent signInIntent, String huaweiId) {
        prefs(context).edit().putString("authorized", huaweiId).apply();
        AuthAccount account = authorization(context, huaweiId, signInIntent.getBooleanExtra("authorization_code", false));
        return new Intent()
                .putExtra("open_id", account.getOpenId())
                .putExtra("union_id", account.getUnionId())
                .putExtra("access_token", account.getAccessToken())
                .putExtra("authorization_code", account.getAuthorizationCode());
    }

    /** The Huawei ID that authorized this app, or null. */
    public static String authorizedUser(Context context) {
        return prefs(context).getString("authorized", null);
    }

    public static void forget(Context context) {
        prefs(context).edit().remove("authorized").apply();
    }

    public static AuthAccount authorization(Context context, String huaweiId, boolean withCode) {
        return new AuthAccount("open-" + digest(context.getPackageName() + "/" + huaweiId),
                "union-" + digest(huaweiId), UUID.randomUUID().toString(),
                withCode ? UUID.randomUUID().toString().replace("-", "") : null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                s.append(String.format("%02x", d[i]));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
