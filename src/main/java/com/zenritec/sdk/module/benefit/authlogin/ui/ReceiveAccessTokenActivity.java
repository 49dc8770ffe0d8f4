/*
 * Handles a launch URI carrying an access token, a udid and a cancel flag, together with a
 * login_info extra, and turns it into an SDK login result. A cancel is reported as failure 200100.
 * Otherwise the token is exchanged for a ticket through the account API, and the activity finishes
 * without waiting. The ticket callback, which may run after the activity has finished, saves the
 * login, updates the pass ticket and reports a ResultMessage to the listener held by
 * AuthLoginManager.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.widget.IHSDKActivity;

import api.ApiProvider;

import app.account.callback.FailureListener;
import app.account.callback.SuccessListener;
import app.http.ObservableExtensionsKt;
import app.network.NetworkUtils2;

import callback.FailableCallback;

import accountstore.AccountProvider;

import authlogin.AuthLoginManager;

import passticket.PassTicketManager;

public class ReceiveAccessTokenActivity extends IHSDKActivity {

    private String TAG = ReceiveAccessTokenActivity.class.getSimpleName();

    @Override
    public int getContentViewLayoutId() {
        return 0;
    }

    @Override
    @Nullable
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String loginStr = getIntent().getStringExtra("login_info");
        // The launch must carry a data URI, because its query parameters are read without a null
        // check.
        Uri uri = getIntent().getData();
        String accessToken = uri.getQueryParameter("accessToken");
        String openId = uri.getQueryParameter("udid");
        final SuccessListener callbackListener;
        String isCancel = uri.getQueryParameter("is_cancel");
        // Cancel wins over any token in the URI: the listener gets failure 200100 with its mapped
        // message, and no request is made.
        if (AuthLoginManager.isTrueString(isCancel)) {
            FailureListener failureListener =  AuthLoginManager.getInstance().getCallbackListener();
            if (failureListener != null) {
                failureListener.onFail(new FailMessage(200100,
                        AccountErrorMessages.getErrorMessage(200100)));
            }
            finish();
            LogUtils.info(TAG,"取消授权了");
            return;
        }
        // A ticket is requested only when both the token and udid are present; otherwise the
        // activity finishes without calling any listener.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
            callbackListener = AuthLoginManager.getInstance().getCallbackListener();
            //请求Ticket
            String deviceId = DeviceUtils.INSTANCE.getDeviceId();
            String debug = null;
            // The debug argument is "1" in debuggable builds and null otherwise.
            if (AppConfig.INSTANCE.isDebuggable()) {
                debug = "1";
            }
            ObservableExtensionsKt.subscribeListener(
                    ApiProvider.getAccountApi().getTicket(accessToken, openId, deviceId, debug),
                    new FailableCallback<TicketInfo>() {
                @Override
                public void onSuccess(@Nullable TicketInfo ticketInfo) {
                    // With no listener, the result is dropped entirely, including the saving of
                    // login info below.
                    if (callbackListener == null) {
                        return;
                    }
                    ResultMessage resultMessage = new ResultMessage();
                    resultMessage.setCode(0);
                    // A null ticketInfo still yields a code 0 result with empty fields, and the
                    // pass ticket is cleared below.
                    if (ticketInfo != null) {
                        resultMessage.setUserid(ticketInfo.getUserid());
                        resultMessage.setTicket(ticketInfo.getTicket());
                        resultMessage.setExpire(ticketInfo.getExpire());
                        resultMessage.setPvcstatus(ticketInfo.getPvcstatus());
                    }
                    String loginType = AuthLoginManager.getInstance().getLoginType(loginStr);
                    String loginExtra = AuthLoginManager.getInstance().getLoginExtra(loginStr);

                    String loginAlias = AuthLoginManager.getInstance().getLoginAlias(loginStr);
                    String wechatName = "";
                    // The saved name depends on the login type: for "1" it is the login extra, for
                    // "8" the login alias, otherwise empty.
                    if("1".equals(loginType)) {
                        wechatName = loginExtra;
                    } else if("8".equals(loginType)) {
                        wechatName = loginAlias;
                    }
                    AccountProvider.saveLoginInfo(ticketInfo, loginType,wechatName);

                    // A returned pass ticket or a positive newuser value changes the code to
                    // 100001; a present pass ticket is stored with the current time as its login
                    // timestamp. Without either, any stored pass ticket is cleared.
                    if (ticketInfo != null && (ticketInfo.getPassticket() != null || ticketInfo.getNewuser() > 0)) {
                        if (ticketInfo.getPassticket() != null) {
                            PassTicketManager.INSTANCE.setPassTicket(ticketInfo.getPassticket());
                            PassTicketManager.INSTANCE.getSession().setLoginTimeStamp(TimeUtils.now());
                        }
                        resultMessage.setCode(100001);
                        resultMessage.setMessage(AccountErrorMessages.getErrorMessage(100001));
                    } else {
                        PassTicketManager.INSTANCE.setPassTicket(null);
                    }
                    callbackListener.onSuccess(resultMessage);
                }

                @Override
                public void onFailure(@NonNull ZenriTecFailMessage zenriTecFailMessage) {
                    // The same listener object serves as the FailureListener; the network failure
                    // is converted to a FailMessage.
                    FailureListener failureListener = callbackListener;
                    if (failureListener != null) {
                        failureListener.onFail(NetworkUtils2.Companion.toFailMessage(zenriTecFailMessage));
                    }
                }
            });
        }
        // Runs right after the request is subscribed, without waiting; the callbacks use only the
        // captured listener and strings.
        finish();
    }
}
