// Stands in for Huawei HMS's AccountAuthParams (Huawei ID sign-in): what a sign-in asks for.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean authorizationCode;

    AccountAuthParams(boolean authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /** Whether the sign-in hands back an authorization code for the app's server. */
    public boolean isAuthorizationCode() {
        return authorizationCode;
    }
}
