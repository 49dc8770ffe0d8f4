// Stands in for Huawei HMS's AuthHuaweiId (the older Huawei ID sign-in result, an AuthAccount). The sign-in
// stand-in hands back plain AuthAccount objects, as the account API does.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.result.AuthAccount;

public class AuthHuaweiId extends AuthAccount {
    public AuthHuaweiId(String openId, String unionId, String accessToken, String authorizationCode) {
        super(openId, unionId, accessToken, authorizationCode);
    }
}
