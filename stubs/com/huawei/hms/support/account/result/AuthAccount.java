// Stands in for Huawei HMS's AuthAccount (Huawei ID sign-in): the user's authorization as the sign-in hands it
// back: the open id (per app), the union id (per developer), an access token and, if asked for, an
// authorization code.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String unionId;
    private final String accessToken;
    private final String authorizationCode;

    public AuthAccount(String openId, String unionId, String accessToken, String authorizationCode) {
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
