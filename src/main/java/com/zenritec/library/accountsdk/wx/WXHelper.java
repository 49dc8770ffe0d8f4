/*
 * Runs WeChat login for the account SDK in two ways. In app login, authorize checks click rate,
 * installation and the supported API level, sends a SendAuth request, and then watches for the
 * starting activity to resume. ZenritecBridgeActivity later passes the WeChat response to
 * handlerLoginWXResult, and if nothing has come 1.5 seconds after that resume, the listener fails
 * with 200200. In QR login, loginWithQRCode fetches a signature from the server, starts WeChat's
 * QR auth, shows the saved QR image through QrCodeCallback and reports the result one second
 * later. Both flows share one pending listener field, and onCreate must run first to load the app
 * id and context.
 */
package com.zenritec.library.accountsdk.wx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.library.accountsdk.wx.model.WxSign;
import com.zenritec.library.accountsdk.wx.model.WxSignModel;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.ClickUtils;
import com.zenritec.sdk.lib.utils.DelayedExecutor;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import app.account.callback.AuthorizeHandler;
import app.account.callback.SuccessListener;
import activity.ActivityListener;
import activitykey.ActivityKeyUtils;
import callback.FailableCallback;
import app.credentials.AppCredentials;
import io.reactivex.disposables.Disposable;
import app.http.ObservableExtensionsKt;
import lifecycle.LifecycleHelper;
import paycallback.PayCallback;
import qrcode.QrCodeCallback;
import app.qrlogin.QrLoginController;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import statistics.StatisticsManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.wxlogin.WxQrLoginApiHolder;

/**
 * The key "3" is the one ZenritecBridgeActivity passes to Router when it hands login responses
 * back to this handler.
 */
@Component(keys = "3", value = AuthorizeHandler.class)
@Keep
public class WXHelper implements QrLoginController, AuthorizeHandler {
    /**
     * Set only in onCreate from the "weixin" credentials. It is used by registerApp, by the QR
     * auth call, and as a guard on the success branch of handlerLoginWXResult.
     */
    private String mAppId;

    /**
     * Static, so every instance and getWXApi share one IWXAPI. It is created lazily in checkWxApi
     * and never reassigned after that.
     */
    private static IWXAPI api;

    /**
     * The single pending login listener for both the app and the QR flow. Each path that reports a
     * result sets it to null right after calling it, so later results for the same request find
     * nothing and are dropped.
     */
    private SuccessListener zenriTecCallback;
    private PayCallback mZenriTecPayCallback;
    private PayEneity mPayEneity;
    /**
     * Key of the activity that started app login, taken from ActivityKeyUtils. The resume watcher
     * compares each resumed activity against it, and result paths clear it.
     */
    private String mCurActivityNameAndHashCode = null;

    /**
     * The context passed to onCreate, used for lifecycle registration and to create the shared
     * IWXAPI, so onCreate has to run before authorize.
     */
    private Context mContext;

    @Override
    public void onDestroy() {
    }

    /**
     * Any earlier registration is removed before the resume watcher is added, so a repeated
     * authorize registers it once rather than twice.
     */
    public void addTimeoutListener() {
        removeTimeoutListener();
        LifecycleHelper.registerCallbacks(mContext, activityLifecycleCallbacks);
    }

    /**
     * Called by the bridge activity when a login response arrives, and by the watcher after it has
     * fired, so that the resume check does not run again.
     */
    public void removeTimeoutListener() {
        LifecycleHelper.unregisterCallbacks(mContext, activityLifecycleCallbacks);
    }

    /**
     * Loads the WeChat app id and keeps the context. Returns false when the id is null or empty.
     */
    @Override
    public boolean onCreate(@NonNull Context context) {
        mAppId = AppCredentials.getAppId("weixin");
        mContext = context;
        return !TextUtils.isEmpty(mAppId);
    }

    /**
     * Starts app-to-app login. Once checkWxApi passes, it stores the listener and the caller's
     * activity key, sends a SendAuth request with scope snsapi_userinfo and a freshly generated
     * state, and then starts the resume watcher.
     */
    @Override
    public void authorize(@NonNull FragmentActivity activity, SuccessListener zenriTecCallback) {
        // When checkWxApi returns true it has already told the listener why, so nothing more is
        // done here.
        if (checkWxApi(zenriTecCallback)) return;
        mZenriTecPayCallback = null;
        this.zenriTecCallback = zenriTecCallback;
        // Recorded before the request is sent, so the watcher can tell when the user comes back to
        // this same activity.
        mCurActivityNameAndHashCode = ActivityKeyUtils.getKey(activity);
        try {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = DeviceUtils2.INSTANCE.generateState();
            LogUtils.debug("wx login fire...");
            api.sendReq(req);
            addTimeoutListener();
        } catch (final Exception e) {
            // An exception from building or sending the request is only logged. The listener is
            // not called and no watcher is registered.
            LogUtils.error(e.toString());
        }
    }

    /**
     * Returns true, after telling a non-null listener why, when login must not start. The cases
     * are a click that follows the previous one too quickly (100006), WeChat not installed
     * (200001), or a supported API value below the required minimum (200002). With a null listener
     * these failures are silent.
     */
    private boolean checkWxApi(SuccessListener zenriTecCallback) {
        //防止快速点击多次拉起微信
        if (ClickUtils.isFastClick()) {
            if (zenriTecCallback != null) {
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(100006);
                failMessage.setMessage(AccountErrorMessages.getErrorMessage(100006));
                zenriTecCallback.onFail(failMessage);
            }
            return true;
        }

        // The shared api is created and registered on first use only, with the app id from
        // onCreate. Later calls reuse it from any instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mContext, null);
            api.registerApp(mAppId);
        }
        //判断微信是否安装
        if (!api.isWXAppInstalled()) {
            if (zenriTecCallback != null) {
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(200001);
                failMessage.setMessage(AccountErrorMessages.getErrorMessage(200001));
                zenriTecCallback.onFail(failMessage);
            }
            return true;
        }
        // 微信支持的sdk版本判断
        int wxSdkVersion = api.getWXAppSupportAPI(); //获取微信sdk api的版本号
        // Any supported API value lower than this fixed minimum is rejected as too old.
        if (wxSdkVersion < 620756993) {
            if (zenriTecCallback != null) {
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(200002);
                failMessage.setMessage("微信版本过低");
                zenriTecCallback.onFail(failMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * 扫码登录
     */
    @Override
    public void loginWithQRCode(final FragmentActivity activity, final QrCodeCallback callback, SuccessListener zenriTecCallback) {
        // Cancelling first disposes any pending signature request and stops a running QR auth. It
        // also nulls zenriTecCallback, which is why the new listener is stored after this call and
        // not before it.
        cancelQRcodeLogin();
        mZenriTecPayCallback = null;
        this.zenriTecCallback = zenriTecCallback;
        // mDisposable holds the signature request so cancelQRcodeLogin can dispose it. The success
        // handler clears it once the response has been used.
        mDisposable = ObservableExtensionsKt.subscribeWithErrorHandler(WxQrLoginApiHolder.getApi().requestQrLogin("3"), new FailableCallback<WxSignModel>() {
            @Override
            public void onSuccess(WxSignModel wxSignModel) {
                // Without a QR callback there is nowhere to show the code, so WeChat auth is not
                // started and zenriTecCallback is not told.
                if (callback == null) {
                    mDisposable = null;
                    return;
                }
                if (wxSignModel != null) {
                    startQRCodeAuth(WXHelper.this, activity, getAppId(WXHelper.this), wxSignModel.getWxsign(), callback);
                } else {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200300);
                    failMessage.setMessage("WxSignatureBean is null!");
                    callback.onFail(failMessage);
                }
                mDisposable = null;
            }

            @Override
            public void onFailure(ZenriTecFailMessage errorResponse) {
                // A network or server failure copies the message, result and source, then reports
                // code 200300 to the QR callback only. zenriTecCallback is not called here.
                FailMessage failMessage = new FailMessage();
                failMessage.setMessage(errorResponse.getMessage());
                failMessage.setResult(errorResponse.getResult());
                failMessage.setExceptionSource(errorResponse.getExceptionSource());
                if (callback != null) {
                    failMessage.setCode(200300);
                    callback.onFail(failMessage);
                }
            }
        });
    }

    /**
     * 微信登录后回到发起页面时，延迟检查是否已收到 onResp
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = LifecycleHelper.createLifecycleCallbacks(new ActivityListener() {
        @Override
        public void onActivityReady(@NonNull Activity activity) {
            Log.d("tag", "onresume");
            // Reacts only to the activity that started the login. It schedules the delayed check,
            // stops watching, and clears the key so later resumes are ignored. If the response
            // already arrived, handlerLoginWXResult has nulled the listener and the check does
            // nothing.
            if (mCurActivityNameAndHashCode != null && mCurActivityNameAndHashCode.equals(ActivityKeyUtils.getKey(activity))) {
                delayOnActivityResumed();
                removeTimeoutListener();
                mCurActivityNameAndHashCode = null;
            }

        }
    });

    /**
     * The pending signature request. It is null when no request is in flight and after its success
     * handler has run.
     */
    Disposable mDisposable;

    /**
     * Null until some instance has run checkWxApi.
     */
    public static synchronized IWXAPI getWXApi() {
        return api;
    }

    public static void startQRCodeAuth(WXHelper wxHelper, FragmentActivity activity, String mAppId, WxSign wxSign, final QrCodeCallback callback) {
        wxHelper.authForQRCode(activity, mAppId, wxSign, callback);
    }

    /**
     * Starts WeChat QR auth with the server-provided scope, nonce, timestamp and signature. Each
     * session gets a new listener and DelayedExecutor, and the listener reports through this
     * helper's zenriTecCallback.
     */
    private void authForQRCode(FragmentActivity activity, String mAppId, WxSign wxSign, final QrCodeCallback callback) {
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        DelayedExecutor executor = new DelayedExecutor();
        WXHelper.QrcodeAuthListener listener = new WXHelper.QrcodeAuthListener(this, callback, executor);
        diffDevOAuth.auth(mAppId, wxSign.getScope(), wxSign.getNoncestr(), wxSign.getTimestamp(), wxSign.getSignature(), listener);
    }

    /**
     * 处理微信登录授权的回调结果
     */
    public void handlerLoginWXResult(FragmentActivity activity, BaseResp baseResp) {
        // Maps a WeChat login response onto the pending listener. Denied or cancelled gives
        // 200100. ERR_OK with a non-empty code gives success, with that code as the token. ERR_OK
        // without one gives 200007, a send failure gives 200101, and anything else gives the
        // WeChat errCode itself. Except for cancel and success, every branch also reports the
        // error to statistics.
        LogUtils.info("WXHelp handlerWXResult errCode:" + baseResp.errCode + "  errStr:" + baseResp.errStr);
        switch (baseResp.errCode) {
            // With no break this falls through to ERR_USER_CANCEL, so a denial is reported exactly
            // like a cancel.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权被拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // When the listener is already null, for example because the resume check failed
                // it, the response is dropped.
                if (zenriTecCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200100);
                    failMessage.setMessage("user cancel:" + baseResp.errStr);
                    zenriTecCallback.onFail(failMessage);
                    zenriTecCallback = null;
                    mCurActivityNameAndHashCode = null;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Success needs a configured app id, a SendAuth response and a non-empty code. If
                // any of these is missing, control leaves this if and reaches the 200007 failure
                // below.
                if (!(TextUtils.isEmpty(mAppId)) && baseResp instanceof SendAuth.Resp) {
                    // 用户同意授权，返回 code
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    if (!TextUtils.isEmpty(resp.code)) {
                        final String code = resp.code;
                        if (zenriTecCallback != null) {
                            ResultMessage message = new ResultMessage();
                            message.setCode(0);
                            // A missing openId becomes an empty string, so the listener does not
                            // receive null here.
                            message.setOpenId(!TextUtils.isEmpty(baseResp.openId) ? baseResp.openId : "");
                            message.setTokenCode(code);
                            zenriTecCallback.onSuccess(message);
                            zenriTecCallback = null;
                        }
                        // The key is cleared even when there is no listener, and the return skips
                        // the failure path below.
                        mCurActivityNameAndHashCode = null;
                        return;
                    }
                }

                postNetLog("", baseResp.errCode, "appid or secret ,wx sendAuth.Resp error");
                if (zenriTecCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200007);
                    failMessage.setMessage("appid or secret ,wx sendAuth.Resp error");
                    zenriTecCallback.onFail(failMessage);
                    zenriTecCallback = null;
                    mCurActivityNameAndHashCode = null;
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //发送失败
                postNetLog("", baseResp.errCode, baseResp.errStr);
                if (zenriTecCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200101);
                    failMessage.setMessage("send to weixin error:" + baseResp.errStr);
                    zenriTecCallback.onFail(failMessage);
                    zenriTecCallback = null;
                    mCurActivityNameAndHashCode = null;
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
            default:
                // An empty errStr is replaced by a fixed message so the failure always carries
                // text. The raw errCode becomes the failure code, so ERR_COMM (-1) is reported as
                // code -1.
                String errorMsg = baseResp.errStr;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "签名错误!";
                }
                postNetLog("", baseResp.errCode, errorMsg);
                if (zenriTecCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(baseResp.errCode);
                    failMessage.setMessage(errorMsg);
                    zenriTecCallback.onFail(failMessage);
                    zenriTecCallback = null;
                    mCurActivityNameAndHashCode = null;
                }
                break;
        }
    }

    /**
     * Sends a WeChat error to statistics as a network event. The code is stored as a decimal
     * string, so -3 becomes "-3", and every caller here passes an empty url.
     */
    private void postNetLog(String url, int errorCode, String message) {
        IHNetworkEvent networkEvent = new IHNetworkEvent();
        networkEvent.setRespCode("" + errorCode);
        networkEvent.setRespMessage(message);
        networkEvent.setUrl(url);
        StatisticsManager.getSharedInstance().reportEvent(networkEvent);
    }


    /**
     * Waits 1500 ms after the starting activity resumes. If no response has cleared the listener
     * by then, it fails the listener with 200200. The delay gives the bridge activity time to
     * deliver a response that arrives after the resume.
     */
    private void delayOnActivityResumed() {
        LogUtils.debug("wx_help", "delayOnActivityResumed.");
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("wx_help", "delayOnActivityResumed. run ===");
                // A non-null listener at this point means no result has been reported since
                // authorize.
                if (zenriTecCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200200);
                    failMessage.setMessage(AccountErrorMessages.getErrorMessage(200200));
                    zenriTecCallback.onFail(failMessage);
                    zenriTecCallback = null;

                    LogUtils.debug("wx_help", "delayOnActivityResumed. run ===200200");
                }

            }
        }, 1500L);
    }

    /**
     * Drops both stored listeners, disposes any pending signature request, and detaches and stops
     * WeChat QR auth, so results that arrive later find no listener. It also runs at the start of
     * every QR login.
     */
    @Override
    public void cancelQRcodeLogin() {
        zenriTecCallback = null;
        mZenriTecPayCallback = null;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        DiffDevOAuthFactory.getDiffDevOAuth().detach();
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
    }

    /**
     * Receives the WeChat QR-auth events for one session. The QR image goes to the QrCodeCallback
     * this listener was built with, while the final result goes through the helper's shared
     * zenriTecCallback.
     */
    private static class QrcodeAuthListener implements OAuthListener {

        private final WXHelper helper;
        private final QrCodeCallback callback;
        private final DelayedExecutor executor;

        public QrcodeAuthListener(WXHelper wxHelper, final QrCodeCallback callback, DelayedExecutor executor) {
            this.helper = wxHelper;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void onQrcodeScanned() {
            // A scan is only logged. Nothing is reported to either callback until onAuthFinish.
            LogUtils.info("onQrcodeScanned == 1");
        }

        // 登录成功后回调；网络错误、用户拒绝授权，会回调这里
        @Override
        public void onAuthFinish(final OAuthErrCode errCode, final String authCode) {
            LogUtils.info("onAuthFinish == 1 ");
            // The result is handled one second later on this session's executor. Because the task
            // reads the listener when it runs, a cancel in between drops the result.
            executor.postDelayed("onAuthFinish", 1, TimeUnit.SECONDS, new WXHelper.QrcodeAuthListener.AuthFinishTask(this, authCode, errCode));
        }

        private static class AuthFinishTask implements Runnable {
            private final WXHelper.QrcodeAuthListener authListener;
            private final String authCode;
            private final OAuthErrCode errCode;

            private AuthFinishTask(WXHelper.QrcodeAuthListener authListener, String authCode, OAuthErrCode errCode) {
                this.authListener = authListener;
                this.authCode = authCode;
                this.errCode = errCode;
            }

            @Override
            public void run() {
                LogUtils.info("onAuthFinish == 2 ");
                // Reads the helper's listener as it is now, so if cancelQRcodeLogin or another
                // result came first there is nothing to report.
                if (getHumanCallback(authListener.helper) == null) return;
                // Success carries only the auth code as the token. openId and unionId are empty
                // because onAuthFinish supplies only the code.
                if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                    ResultMessage message = new ResultMessage();
                    message.setCode(0);
                    message.setOpenId("");
                    message.setUnionId("");
                    message.setTokenCode(authCode);
                    getHumanCallback(authListener.helper).onSuccess(message);


                    setHumanCallback(authListener.helper, null);
                } else {
                    FailMessage failMessage = new FailMessage();

                    // Each known error gets its own code; for example, a timeout gives 200104. Any
                    // other errCode is reported with no code or message set.
                    if (errCode == OAuthErrCode.WechatAuth_Err_Cancel) {
                        failMessage.setCode(200100);
                        failMessage.setMessage("user cancel");
                    } else if (errCode == OAuthErrCode.WechatAuth_Err_Auth_Stopped) {
                        failMessage.setCode(200105);
                        failMessage.setMessage("user auth stopped");
                    } else if (errCode == OAuthErrCode.WechatAuth_Err_JsonDecodeErr) {
                        failMessage.setCode(200103);
                        failMessage.setMessage("json decode error!");
                    } else if (errCode == OAuthErrCode.WechatAuth_Err_NetworkErr) {
                        failMessage.setCode(200102);
                        failMessage.setMessage("network error!");
                    } else if (errCode == OAuthErrCode.WechatAuth_Err_Timeout) {
                        failMessage.setCode(200104);
                        failMessage.setMessage("timeout!");
                    } else if (errCode == OAuthErrCode.WechatAuth_Err_NormalErr) {
                        failMessage.setCode(200101);
                        failMessage.setMessage("normal error!");
                    }

                    getHumanCallback(authListener.helper).onFail(failMessage);
                    setHumanCallback(authListener.helper, null);
                }
            }
        }

        // 获取到二维码后回调
        @Override
        public void onAuthGotQrcode(final String qrcodeUrl, final byte[] imgBuf) {
            LogUtils.info("onAuthGotQrcode == 1" + qrcodeUrl);
            LogUtils.info("onAuthGotQrcode == 2");
            // A missing or empty image is reported to the QR callback as 200300. Otherwise the
            // bytes are saved on the IO scheduler, and the saved path is delivered on the main
            // thread by QrcodeImageSubscriber.
            if (imgBuf == null || imgBuf.length == 0) {
                if (callback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200300);
                    failMessage.setMessage("qrcode img error");
                    callback.onFail(failMessage);
                }
            } else {
                //使用微信返回来的图片进行图像展示
                Observable.create(new WXHelper.QrcodeAuthListener.QrcodeImageSaver(this, imgBuf))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WXHelper.QrcodeAuthListener.QrcodeImageSubscriber(this, imgBuf));
            }
        }

        /**
         * Passes the saved file path, together with the raw bytes, to the QR callback on the main
         * thread. A save error is reported as 200300.
         */
        private static class QrcodeImageSubscriber implements Observer<String> {
            private final WXHelper.QrcodeAuthListener authListener;
            private final byte[] imgBuf;
            private Disposable subscription;

            public QrcodeImageSubscriber(WXHelper.QrcodeAuthListener authListener, byte[] imgBuf) {
                this.authListener = authListener;
                this.imgBuf = imgBuf;
            }


            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                this.subscription = d;
            }

            @Override
            public void onNext(String path) {

                if (authListener.callback != null) {
                    authListener.callback.onQrCode(path, imgBuf);
                }
            }

            @Override
            public void onError(Throwable e) {

                if (authListener.callback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(200300);
                    failMessage.setMessage("create qrimg failure!");
                    authListener.callback.onFail(failMessage);
                }
            }
        }

        /**
         * Runs on the IO thread. It saves the bytes under a name made from the current time in
         * milliseconds plus "_wxqrcode.png", for example 123_wxqrcode.png, and emits the returned
         * path once before completing. An exception thrown by saveImage reaches the subscriber as
         * onError.
         */
        private static class QrcodeImageSaver implements ObservableOnSubscribe<String> {
            private final WXHelper.QrcodeAuthListener authListener;
            private final byte[] imgBuf;

            public QrcodeImageSaver(WXHelper.QrcodeAuthListener authListener, byte[] imgBuf) {
                this.authListener = authListener;
                this.imgBuf = imgBuf;
            }

            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(FileUtils.saveImage(System.currentTimeMillis() + "_wxqrcode.png", imgBuf));
                emitter.onComplete();
            }
        }
    }

    /**
     * Returns the app id loaded in onCreate, which is null if onCreate has not run.
     */
    public static String getAppId(WXHelper wxHelper) {
        return wxHelper.mAppId;
    }

    /**
     * AuthFinishTask reads the listener through this when it runs, so it sees the current value
     * rather than the one present when the session started.
     */
    public static SuccessListener getHumanCallback(WXHelper helper) {
        return helper.zenriTecCallback;
    }

    /**
     * A QR result passes null here to mark the pending login as finished.
     */
    public static void setHumanCallback(WXHelper helper, SuccessListener zenriTecCallback) {
        helper.zenriTecCallback = zenriTecCallback;
    }


    public static void callDelayOnActivityResumed(WXHelper helper) {
        helper.delayOnActivityResumed();
    }

    public static String getCurActivityKey(WXHelper helper) {
        return helper.mCurActivityNameAndHashCode;
    }

    public static void setCurActivityKey(WXHelper helper, String curActivityKey) {
        helper.mCurActivityNameAndHashCode = curActivityKey;
    }

}
