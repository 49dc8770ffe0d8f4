/*
 * Runs an Alipay payment for the pay dispatcher. payWithChannel parses a JSON prepay string,
 * starts the blocking PayTask.payV2 call on a worker thread, and registers logging lifecycle
 * callbacks on the activity's Application. The worker posts the result map to a Handler, which
 * turns the status into success, cancel or failure on the stored PayCallback. The callback,
 * activity and order info live in instance fields for one payment and are cleared once it ends.
 * Steps and outcomes go through reportPayStatus, which reads the order info, so it is called
 * before those fields are nulled.
 */
package com.zenritec.library.accountsdk.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.model.PayStatus;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.util.Map;

import paycallback.PayCallback;
import paycallback.AppInstalledCallback;

import app.statistics.PayLogger;
import pay2.PayListenerAdapter;
import app.pay.PayDispatcher;

@Component(keys = {"alipay"}, value = PayListenerAdapter.class)
public class AliPayHelper extends PayListenerAdapter {
    // Message codes for the handler: the worker posts what = 1 literally, and only that code is
    // acted on.
    public static final int MSG_AUTH = 2;
    public static final int MSG_PAY_RESULT = 1;
    // Activity of the payment in progress, and the only route to the Application for lifecycle
    // registration, so it must stay set until unregisterLifecycle has run.
    public Activity activity;

    // Each callback only logs the activity's simple name under the tag wx_help; they are added
    // while a payment runs and removed when it ends.
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            LogUtils.logWithTag("wx_help", "MainActivityCreated.:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.logWithTag("wx_help", "onActivityDestroyed.:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.logWithTag("wx_help", "onActivityPaused.:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.logWithTag("wx_help", "onActivityResumed.:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogUtils.logWithTag("wx_help", "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtils.logWithTag("wx_help", "onActivityStarted.:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtils.logWithTag("wx_help", "onActivityStopped.:" + activity.getClass().getSimpleName());
        }
    };
    // Set to null right after each onPaySuccess or onPayFail call, so a payment is answered at
    // most once.
    public PayCallback payCallback;
    // Order details read by reportPayStatus; the handler and failure paths clear it after
    // reporting.
    public PayEneity payInfo;
    // The no-argument Handler binds to the Looper of the thread that builds this object, so
    // results are handled on that thread.
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Ignores every message but the pay result posted by the worker thread.
            if (message.what != 1) {
                return;
            }
            // Signals the dispatcher before parsing, so it is told even if parsing throws.
            PayDispatcher.getInstance().onPayResultReceived();
            try {
                // Wraps the raw result map returned by payV2; a bad cast or parse error falls to
                // the catch below.
                PayResult payResult = new PayResult((Map) message.obj);
                String result = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // "9000" means success, "6001" means the user cancelled
                if (TextUtils.equals(resultStatus, "9000")) {
                    AliPayHelper aliPayHelper = AliPayHelper.this;
                    // Reported while payInfo is still set, so the log carries the product and
                    // order fields.
                    aliPayHelper.reportPayStatus(60, "支付成功");
                    if (AliPayHelper.this.payCallback != null) {
                        PayResultMessage payResultMessage = new PayResultMessage();
                        payResultMessage.setCode(resultStatus);
                        payResultMessage.setMsg(payResult.getMemo());
                        payResultMessage.setOriginalInfo(payResult.getResult());
                        AliPayHelper.this.payCallback.onPaySuccess(payResultMessage);
                        AliPayHelper.this.payCallback = null;
                    }
                    AliPayHelper.this.payInfo = null;
                    // Unregistering must come before clearing activity, since unregisterLifecycle
                    // reaches the Application through that field.
                    AliPayHelper.this.unregisterLifecycle();
                    AliPayHelper.this.activity = null;
                    return;
                }
                // Cancel fails with code 200100; any other status, including a null one, takes the
                // else branch with code 200101 and the raw result text.
                if (TextUtils.equals(resultStatus, "6001")) {
                    AliPayHelper aliPayHelper2 = AliPayHelper.this;
                    aliPayHelper2.reportPayStatus(62, "用户取消 resultStatus:" + resultStatus);
                    if (AliPayHelper.this.payCallback != null) {
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(200100);
                        failMessage.setMessage(payResult.toString());
                        AliPayHelper.this.payCallback.onPayFail(failMessage);
                        AliPayHelper.this.payCallback = null;
                    }
                } else {
                    AliPayHelper aliPayHelper3 = AliPayHelper.this;
                    aliPayHelper3.reportPayStatus(61, result);
                    if (AliPayHelper.this.payCallback != null) {
                        FailMessage failMessage2 = new FailMessage();
                        failMessage2.setCode(200101);
                        failMessage2.setMessage("pay to alipay error:" + payResult.toString());
                        AliPayHelper.this.payCallback.onPayFail(failMessage2);
                        AliPayHelper.this.payCallback = null;
                    }
                }
                // Cleanup shared by cancel and failure, in the same order as success: unregister
                // first, then drop activity.
                AliPayHelper.this.unregisterLifecycle();
                AliPayHelper.this.activity = null;
                AliPayHelper.this.payInfo = null;
            } catch (Exception e10) {
                AliPayHelper aliPayHelper4 = AliPayHelper.this;
                aliPayHelper4.reportPayStatus(61, "发生异常:" + e10.toString());
                if (AliPayHelper.this.payCallback != null) {
                    FailMessage failMessage3 = new FailMessage();
                    failMessage3.setCode(200101);
                    failMessage3.setMessage("pay to alipay error:" + e10.toString());
                    AliPayHelper.this.payCallback.onPayFail(failMessage3);
                    AliPayHelper.this.payCallback = null;
                }
            }
        }
    };

    @Override
    public void payWithChannel(final FragmentActivity fragmentActivity, final PayEneity payEneity, final String str, PayCallback payCallback) {
        // Stored before parsing so that reportPayStatus and every failure path below can use them.
        this.payCallback = payCallback;
        this.activity = fragmentActivity;
        this.payInfo = payEneity;
        try {
            // Gson returns null for an empty string, and the check below treats that like an
            // unsuccessful or unsigned prepay response; malformed JSON throws into the catch
            // instead.
            final AlipayPrepayBean alipayPrepayBean = new Gson().fromJson(str, AlipayPrepayBean.class);
            if (alipayPrepayBean == null || !alipayPrepayBean.isSuccess() || alipayPrepayBean.getAlipay_sign() == null) {
                reportPayStatus(52, "解析后数据为空:" + str);
                PayCallback payCallback2 = this.payCallback;
                if (payCallback2 != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200102);
                    failMessage.setMessage("pay to alipay error : 预下单参数不正确");
                    this.payCallback.onPayFail(failMessage);
                    this.payCallback = null;
                }
                this.activity = null;
                this.payInfo = null;
                return;
            }
            reportPayStatus(53, "");
            // PayTask.payV2 blocks, so it runs off the main thread and posts the result to the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks on the worker thread until the pay flow returns its result map, which
                    // is then posted to the handler.
                    Map<String, String> payV2 = new PayTask(AliPayHelper.this.activity).payV2(alipayPrepayBean.getAlipay_sign().toString(), true);
                    LogUtils.log(payV2.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.obj = payV2;
                    AliPayHelper.this.handler.sendMessage(message);
                }
            }).start();
            // Registered after the thread starts; the handler removes it when the result comes
            // back.
            registerLifecycle();
        } catch (Exception e10) {
            // Any exception during parsing or setup ends the attempt with code 200102, the same
            // code as an invalid prepay response.
            LogUtils.logError("alipay error:" + e10.toString());
            reportPayStatus(52, "发生异常:" + e10.toString());
            if (this.payCallback != null) {
                FailMessage failMessage2 = new FailMessage();
                failMessage2.setCode(200102);
                failMessage2.setMessage("发生异常:" + e10.toString());
                this.payCallback.onPayFail(failMessage2);
                this.payCallback = null;
            }
            this.activity = null;
            this.payInfo = null;
        }
    }

    // Logs one step for the alipay channel; without payInfo, the product, order, quantity and
    // price are sent as empty strings.
    public final void reportPayStatus(@PayStatus.Step int i10, String str) {
        PayEneity payEneity = this.payInfo;
        if (payEneity != null) {
            PayLogger.logPayStatus("alipay", payEneity.getProductId(), this.payInfo.getOrderId(), this.payInfo.getQuantityStr(), i10, this.payInfo.getLocalPrice(), str);
        } else {
            PayLogger.logPayStatus("alipay", "", "", "", i10, "", str);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the callbacks if a payment is still open when the host is destroyed.
        unregisterLifecycle();
    }

    public void registerLifecycle() {
        // Unregisters first so the same callbacks object is not added twice; failures are only
        // logged.
        unregisterLifecycle();
        try {
            Activity activity = this.activity;
            if (activity != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            }
        } catch (Exception e10) {
            LogUtils.logError(e10.getMessage());
        }
    }

    @Override
    public void startPayFlow(FragmentActivity fragmentActivity, AppInstalledCallback appInstalledCallback) {
        // Performs no check and answers the callback at once with 0 and a null second argument.
        if (appInstalledCallback != null) {
            appInstalledCallback.onResult(0, null);
        }
    }

    public void unregisterLifecycle() {
        try {
            Activity activity = this.activity;
            // Does nothing when activity is null, which is why callers unregister before clearing
            // it.
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            }
        } catch (Exception e10) {
            LogUtils.logError(e10.getMessage());
        }
    }

    @Override
    public boolean onCreate(@NonNull Context context) {
        // Returns false without using the context.
        return false;
    }
}
