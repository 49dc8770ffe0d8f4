// Stands in for Huawei HMS's AccountAuthService (Huawei ID sign-in), a plain sign-in stand-in. The Huawei ID
// page is HMS's own: signInIntent opens it for a result, and the user's answer (AccountAuthManager.userAuthorizes
// gives the one of a user who agrees) comes back to the activity, where AccountAuthManager.parseAuthResultFromIntent
// reads it. HMS remembers which Huawei ID authorized this app (in this app's data here); while it does,
// silentSignIn hands back that user's authorization without a page, else it fails with 2001 (not authorized).
// cancelAuthorization forgets it.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private final Context context;
    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public Task<AuthAccount> silentSignIn() {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        String huaweiId = AccountAuthManager.authorizedUser(context);
        if (huaweiId == null) {
            source.setException(new ApiException(new Status(2001, "sign in required: the app is not authorized")));
        } else {
            source.setResult(AccountAuthManager.authorization(context, huaweiId, params.isAuthorizationCode()));
        }
        return source.getTask();
    }

    public Task<Void> cancelAuthorization() {
        AccountAuthManager.forget(context);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Intent getSignInIntent() {
        return new Intent(AccountAuthManager.ACTION_SIGN_IN)
                .setPackage("com.huawei.hwid")
                .putExtra("app_package", context.getPackageName())
                .putExtra("authorization_code", params.isAuthorizationCode());
    }
}
