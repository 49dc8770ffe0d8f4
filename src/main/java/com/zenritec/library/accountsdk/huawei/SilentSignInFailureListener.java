/*
 * Handles a failed Huawei silent sign-in started by HuaweiHelper.trySilentSignIn. API status codes
 * 2001 and 2002 start a fresh authorization through helper.authorize. That call uses an
 * AuthorizeCallback, which reads this listener's helper, activity and intent to finish the union
 * ID check. Every other status, and any exception that is not an ApiException, continues the
 * intent through IHIntentHelp.setIntentValue.
 */
package com.zenritec.library.accountsdk.huawei;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.zenritec.sdk.lib.platform.modular.IHIntentHelp;

/**
 * 静默登陸失败回调监听
 */
public class SilentSignInFailureListener implements OnFailureListener {
    /**
     * Public so AuthorizeCallback can reach the activity, intent and helper after the retry.
     */
    public final FragmentActivity activity;
    public final Intent intent;
    public final HuaweiHelper helper;

    public SilentSignInFailureListener(HuaweiHelper helper,
                                FragmentActivity activity, Intent intent) {
        this.helper = helper;
        this.activity = activity;
        this.intent = intent;
    }


    @Override
    public void onFailure(Exception ep) {
        if (ep instanceof ApiException) {
            int statusCode = ((ApiException) ep).getStatusCode();
            switch (statusCode) {
                case 2001:
                case 2002:
                    //1、重新走原来的登录逻辑
                    helper.authorize(activity, new AuthorizeCallback(this));
                    break;
                default:
                    //2、按照原逻辑处理
                    IHIntentHelp.setIntentValue(intent);
                    break;
            }
        } else {
            IHIntentHelp.setIntentValue(intent);
        }
    }
}
