/*
 * Completes the retry of a failed silent sign-in. When the interactive authorization returns an
 * account, that account goes back through the helper's handleSilentSignInAccount check. Any other
 * result, or a failure, passes the pending intent to IHIntentHelp.setIntentValue.
 */
package com.zenritec.library.accountsdk.huawei;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.modular.IHIntentHelp;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import app.account.callback.SuccessListener;

/**
 * 授权回调监听
 */

public class AuthorizeCallback implements SuccessListener {
    /**
     * Supplies the helper, activity and intent of the failed silent sign-in, so this callback
     * keeps no state of its own.
     */
    public final SilentSignInFailureListener listener;

    public AuthorizeCallback(SilentSignInFailureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ResultMessage resultMessage) {
        if (resultMessage.getObj() instanceof AuthHuaweiId) {
            listener.helper.handleSilentSignInAccount(listener.activity,
                    (AuthAccount) resultMessage.getObj(), listener.intent);
        } else {
            IHIntentHelp.setIntentValue(listener.intent);
        }
    }

    @Override
    public void onFail(FailMessage failMessage) {
        IHIntentHelp.setIntentValue(listener.intent);
    }
}
