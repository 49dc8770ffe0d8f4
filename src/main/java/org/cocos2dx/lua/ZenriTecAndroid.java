/*
 * Lets Lua scripts running in the Cocos2d-x engine call into the account, privacy, benefit, web
 * view, statistics, upload and recommendation components through public static methods, and
 * receives their results back. Lua passes integer function handles. Each asynchronous method wraps
 * them in an SDK listener, packs the outcome into a JSON string or a code/message pair, and hands
 * it to Cocos2dxLuaJavaBridge inside _context.runOnGLThread, so Lua only ever runs on the GL
 * thread. Static fields hold the handles registered in advance, using -1 or 0 to mean none, along
 * with a one-entry privacy-status map and a scheme URL kept until a handler arrives. setContext
 * must run before any method that posts to a thread or needs a Context, and registerScheme and
 * registerPrivacyDialogMessage install the SDK-side listeners that the later register...CallBack
 * calls feed.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.cos.bean.CosFailMessage;
import com.zenritec.sdk.lib.cos.bean.CosResult;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.model.wx.ImageShareWx;
import com.zenritec.sdk.lib.share.api.model.wx.LinkShareWx;
import com.zenritec.sdk.lib.share.api.model.wx.MiniProgramShareWx;
import com.zenritec.sdk.lib.share.api.model.wx.MusicShareWx;
import com.zenritec.sdk.lib.share.api.model.wx.TextShareWx;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.SdkManager;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.UrlUtils;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.aircraft.model.IHAirCraftInfo;
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents;
import com.zenritec.sdk.module.edu.bean.IHEduInfo;
import com.zenritec.sdk.module.edu.bean.IHReportMiniProgramInfo;
import com.zenritec.sdk.module.mall.api.IHBannerInfo;
import com.zenritec.sdk.module.privacy.PrivacyComponent;
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;

import abtest.ABTestComponent;
import account.AccountComponent;
import app.aircraft.SdkWrapper;
import aircraftcallback.SdkListener;
import activity.amazing.AmazingActivityManager;
import authlogin.AuthLoginListener;
import bbk.BbkHelper;
import app.benefit.BenefitReceiver;
import benefitcallback.AuthLoginSupportCallback;
import benefitcallback.BenefitCollectListener;
import benefitcallback.BenefitEventsCallback;
import benefitcallback.BenefitListener;
import benefitcallback.CollectEventBenefitCallback;
import benefitcallback.GoSeeCallback;
import benefitcallback.UserBenefitCallback;
import bulletin.MessageSoundManager;
import bulletincallback.BulletinShowCallback;
import bulletincallback.NewMessageCallback;
import app.account.callback.SuccessListener;
import verifycode.EmailCodeType;
import verifycode.SmsCodeType;
import app.account.AccountHelper;
import core.OperationViewPresenter;
import app.cloud.CosFacade;
import coscallback.FileTransferListener;
import app.transfer.state.TransferStatusCopy;
import config.CosConfig;
import app.httpdns.DownloadCallback;
import app.edu.EduSdkImpl;
import app.edu.EduSdkLiteImpl;
import educallback.EduCallback;
import callback.BooleanCallback;
import floating.FloatingWindowParams;
import app.callback2.JsBridgeResponse;
import app.callback2.CompletionListener;
import app.callback2.TaskCallback;
import app.mivelix.MiveLixManager;
import callback.AdCallback;
import login.AccountManager;
import loginstate.LoginStateListener;
import mall.MallComponent;
import mall2.BannerCallback;
import mall2.SkuCallback;
import app.market.MarketManager;
import callback.FailableCallback;
import app.network2.ApiClient;
import app.network2.HttpDnsResolver;
import operation.OperationWindow;
import permission.PermissionStatus;
import app.permission2.PermissionResultCallback;
import app.platform2.PlatformComponent;
import privacycallback.PrivacyResultCallback;
import privacycallback.PrivacyAgreeCallback;
import privacycallback.PrivacyCallback;
import privacycallback.PrivacyType;
import personalinfotype.PersonalInfoListType;
import app.privacy3.PrivacyConstants;
import app.router2.Router;
import qrcode.QRCodeGenerator;
import qrcodecallback.QRCodeCallback;
import qrcode.QrCodeCallback;
import recommend2.RecommendManager;
import recommendcallback.RecommendCheckCallback;
import recommendcallback.RecommendResultHandler;
import recommendmode.AppDownloadMode;
import fenronia.FenroniaLoginHelper;
import statistics.StatisticsManager;
import token.AccountTokenListener;
import app.types.HttpMethod;
import app.types.ResponseType;
import update.UpdateManager;
import app.router.action.EngineFacade;
import app.router.params.RouteParams;
import app.webview.CloseListener;
import app.webview.WebViewListener;
import page.PageListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.auth.AuthSignInMessage;
import org.cocos2dx.lua.auth.HttpAuthHelper;
import org.cocos2dx.lua.auth.UTokenMessage;
import org.cocos2dx.lua.auth.callback.HttpAuthSignInCallback;
import org.cocos2dx.lua.auth.callback.HttpUTokenCallback;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, so all Lua callers and SDK callbacks share one
 * set of handles, one cached web view and one activity reference for the life of the process.
 */
public class ZenriTecAndroid {
    /**
     * Activity used as the Android Context and for hopping onto the UI and GL threads; it stays
     * null until setContext, and apart from openURL the methods dereference it without a null
     * check.
     */
    private static AppActivity _context;

    /**
     * Only embedded web view created by ihAddWebView. The ih* methods read and replace it only
     * inside runOnUiThread, and null means there is no view for them to act on.
     */
    private static IHWebView _ihwebview;
    /**
     * Set to TRUE when loginWithPlatForm starts and reset to FALSE on the GL thread right after
     * the Lua callback runs, on both the success and the failure path.
     */
    private static Boolean isLoginingPlatform = false;

    /**
     * Values stored in _auth_login_state by the registerAuthLogin listener: -1 means no pending
     * auth event, 1 that the auth flow needs a login, and 2 that the user agreed and a token is
     * expected.
     */
    private static final int AUTH_LOGIN_NULL = -1;
    private static final int AUTH_LOGIN_NEED_LOGIN = 1;
    private static final int AUTH_LOGIN_ACCESS_TOKEN = 2;

    /**
     * Lua handles for the auth-login events, set by registerAuthLoginCallBack. Here 0 means
     * unregistered and every reader checks against 0, unlike the -1 convention of the fields
     * below.
     */
    private static int _auth_login_call = 0;
    private static int _auth_token_call = 0;
    private static int _update_token_call = 0;
    /**
     * Last auth event seen. It persists until clearAuthLoginState, so Lua can poll
     * getAuthLoginState after a cold start, when its handles may not have been registered at the
     * moment the event fired.
     */
    private static int _auth_login_state = AUTH_LOGIN_NULL;
    /**
     * Handle used by emailSignupSucceed; 0 makes that method return without notifying Lua.
     */
    private static int _emailsignup_succeed_callback = 0;
    /**
     * Lua handles filled by registerBenefitCallBack, registerSchemeCallBack and
     * registerPrivacyDialogMessage. Each is -1 when unset, and the listeners test for -1 before
     * posting.
     */
    private static int hotstart_showbenefitview_call = -1;
    private static int show_benefitcenter_call = -1;
    private static int scheme_url_callback = -1;
    private static int want_login_callback = -1;
    private static int want_logout_callback = -1;
    private static int webview_close_callback = -1;
    private static int privacy_dialog_show_callback = -1;
    private static int privacy_dialog_close_callback = -1;
    private static int privacy_complete_callback = -1;
    /**
     * Keeps the three Router registrations in registerPrivacyDialogMessage to one per process. The
     * registered lambdas read the handle fields at event time, so later calls only swap the
     * handles.
     */
    private static boolean privacyMessagesRegistered = false;

    /**
     * Last scheme URL that arrived before any Lua handler was registered. It holds a single value,
     * so a second early URL replaces the first, and registerSchemeCallBack delivers and clears it.
     */
    private static String scheme_url_cache = "";

    /**
     * Handle for callDeepLink; 0 means deep links are dropped silently.
     */
    private static int _deeplink_call = 0;
    /**
     * Maps user id to privacy status. setPvcStatus clears it before every put, so it never holds
     * more than the most recent user's entry.
     */
    private static Map<String, Integer> _pvc_status = new HashMap<>();

    /**
     * Uid and session pair stored by setCacheUidSession and reset to empty strings by
     * cleanCacheUidSession, which logoutWithBlock calls before logging out.
     */
    private static String _cache_uid = "";
    private static String _cache_session = "";


    private static String TAG = "LuaBridge";

    /**
     * Starts the one-tap mobile login through FenroniaLoginHelper with the activity. Nothing is
     * returned here; the outcome is reported through that helper's own channels.
     */
    public static void simLogin(String token, int iTimeout, int iFlowCardType, int iSubID) {
        FenroniaLoginHelper.quickLoginWithMobile(_context, token, iTimeout, iFlowCardType, iSubID);
    }

    /**
     * Asks the shared web engine to load the URL ahead of time, so a later page open that reuses
     * the engine starts warm.
     */
    public static void preLoadWebViewWithURL(String url) {
        Log.d(TAG, "preLoadWebViewWithURL:" + url);
        EngineFacade.getSharedEngine().loadUrl(url);
    }

    /**
     * Starts the FenroniaLoginHelper login flow with the given timeout and card type.
     */
    public static void bindSimMobile(int iTimeout, int iFlowCardType) {
        FenroniaLoginHelper.login(_context, iTimeout, iFlowCardType);
    }

    public static boolean isSupportSimLogin() {
        return FenroniaLoginHelper.isAvailable();
    }

    public static String getCurrentMobile() {
        return FenroniaLoginHelper.getVersion();
    }

    public static void hideSimLoginView() {
        FenroniaLoginHelper.dismissLoginPage();
    }

    public static void failedSimLogin() {
        FenroniaLoginHelper.finishAuth();
    }

    public static boolean isSupportBBKLogin() {
        return BbkHelper.isSupportLogin();
    }

    /**
     * Reads the e-mail of the logged-in account. Both the no-account case and any exception from
     * the getter yield an empty string, so Lua never receives null from this path.
     */
    public static String getSDKLoginEmail() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null) {
            try {
                return account.getEmail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getSDKLoginMobile() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null) {
            try {
                return account.getMobile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Parses the account's channel type string as an int. "2" gives 2, while a null or non-numeric
     * value such as "abc" throws inside the try and yields 0, the same as having no account.
     */
    public static int getSDKLoginChannel() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null) {
            try {
                return Integer.parseInt(account.getChannelType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the mobile number stored with the third-party login data, or an empty string when
     * there is no account or the getter throws.
     */
    public static String getThirdMobile() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null) {
            try {
                return account.getThirdExtraInfo_mobile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * True only when the account flag equals exactly 1. Any other value, a missing account or an
     * exception all give false.
     */
    public static boolean hasPassword() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null) {
            try {
                if (account.getThirdExtraInfo_hasPasswd() == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a JSON object with mobile, email, channel and an isSimLogin flag, written as the
     * strings "1" or "0". Without a last account the map stays empty and the result is "{}".
     */
    public static String getSDKLastAccount() {
        IHAccountBean sdkLastAccount = AccountHelper.getInstance().getLastAccount();
        Map map = new HashMap();
        if (sdkLastAccount != null) {
            map.put("mobile", sdkLastAccount.getMobile());
            map.put("email", sdkLastAccount.getEmail());
            map.put("isSimLogin", sdkLastAccount.isSimLogin() ? "1" : "0");
            map.put("channel", sdkLastAccount.getChannelType());
        }
        return new JSONObject(map).toString();
    }

    /**
     * Clears the cached uid and session before asking AccountHelper to log out, so the cache is
     * empty even when the logout itself reports false.
     */
    public static boolean logoutWithBlock() {
        Log.d(TAG, "logoutWithBlock");
        cleanCacheUidSession();
        return AccountHelper.getInstance().logout();
    }

    /**
     * Tells the account component the login flow is done without a utoken. finishedLoginWithUToken
     * is the variant that passes one.
     */
    public static void finishedLogin() {
        Log.d(TAG, "finishedLogin");
        AccountComponent.getComponent().finishedLogin(null);
    }

    public static void finishedLoginWithUToken(String utoken) {
        Log.d(TAG, "finishedLoginWithToken");
        AccountComponent.getComponent().finishedLogin(utoken);
    }

    /**
     * Reports a failed login to AccountManager so it can close its pending flow.
     */
    public static void failedLogin() {
        AccountManager.getInstance().failedLogin();
    }

    /**
     * Registers the app id and key for one third-party platform with AccountHelper. platForm must
     * not be null, because the log line calls toString on it.
     */
    public static void regiestPlatForm(String platForm, String appId, String appKey) {
        Log.d(TAG, "registerChannels:" + platForm.toString());
        AccountHelper.getInstance().registerPlatform(platForm, appId, appKey);
    }

    /**
     * Returns the current account's user id, or an empty string when nobody is logged in. getAuth
     * sign-in in showLoginView and resetAccessRefreshToken rely on this value.
     */
    public static String getCurrentUserId() {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account == null) {
            Log.d(TAG, "getCurrentUserId account is null");
            return "";
        }
        String userid = account.getUserid();
        Log.d(TAG, "getCurrentUserId " + userid);
        return userid;
    }

    /**
     * Converts the boolean to 1 or 0 so Lua gets a plain number.
     */
    public static int isInstallPlatForm(String platForm) {
        Log.d(TAG, "isInstallPlatForm " + platForm);
        return AccountHelper.getInstance().isPlatformInstalled(platForm) ? 1 : 0;
    }

    public static String getSN() {
        return BbkHelper.getSerialNumber();
    }

    /**
     * Stores the Lua handle that emailSignupSucceed will call; passing 0 turns the notification
     * off.
     */
    public static void registerEmailSignupSucceed(int callback) {
        Log.d(TAG, "registerEmailSignupSucceed");
        _emailsignup_succeed_callback = callback;
    }

    /**
     * Entry point for Java code that learns an e-mail signup finished. It forwards ticket, uid and
     * pvcstatus as JSON to the handle from registerEmailSignupSucceed and also replaces the stored
     * privacy status for that user.
     */
    public static void emailSignupSucceed(ResultMessage resultMessage) {
        Log.d(TAG, "emailSignupSucceed");
        if (_emailsignup_succeed_callback == 0) {
            Log.d(TAG, "emailSignupSucceed,_emailsignup_succeed_callback is nil");
            return;
        }
        String msg = resultMessage.getMessage();
        if (msg == null) {
            msg = "";
        }
        int code = resultMessage.getCode();
        HashMap data = new HashMap();
        data.put("ticket", resultMessage.getTicket());
        data.put("uid", resultMessage.getUserid());
        data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
        setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
        final String info = new JSONObject(data).toString();
        // The runnable reads the static handle when it runs rather than capturing it now, so a
        // re-registration that happens before the GL thread runs redirects the notification.
        _context.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ZenriTecAndroid._emailsignup_succeed_callback, info);
            }
        });
    }

    /**
     * Both outcomes go to the same Lua handle as (code, message), with a null message turned into
     * "". Lua can tell success from failure only by the code.
     */
    public static void resendVerifyEmailWithBlock(final int callback) {
        Log.d(TAG, "resendVerifyEmailWithBlock");
        AccountComponent.getComponent().resendVerifyEmail(_context, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * On success Lua receives the code plus a JSON string with ticket, uid and pvcstatus, and the
     * stored privacy status is replaced. On failure it receives the code plus the plain message,
     * so the second argument's format depends on the outcome.
     */
    public static void checkEmailSignupStatusWithBlock(final int callback) {
        Log.d(TAG, "checkEmailSignupStatusWithBlock");
        AccountComponent.getComponent().checkEmailSignupStatus(_context, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Returns the e-mail whose signup is still unverified, or an empty string when the account
     * component holds none.
     */
    public static String inactiveEmail() {
        Log.d(TAG, "inactiveEmail");
        String email = AccountComponent.getComponent().getInactiveEmail();
        if (email == null) {
            return "";
        }
        return email;
    }

    public static void clearInactiveEmail() {
        Log.d(TAG, "clearInactiveEmail");
        AccountComponent.getComponent().clearInactiveEmail();
    }

    /**
     * Unlike the login methods, the success JSON carries only ticket and uid, with no pvcstatus,
     * and _pvc_status is left unchanged.
     */
    public static void signupWithEmail(String email, String password, final int callback) {
        Log.d(TAG, "signupWithEmail:" + email);
        AccountComponent.getComponent().signupWithEmail(email, password, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Success sends (code, JSON) where the JSON holds ticket, uid and pvcstatus as strings, and
     * failure sends (code, message). For example, a login of uid "42" with status 1 yields
     * {"ticket":…,"uid":"42","pvcstatus":"1"}, and getPrivacyStatus("42") then returns 1.
     */
    public static void loginWithEmail(String email, String password, final int callback) {
        Log.d(TAG, "loginWithEmail:" + email);
        AccountComponent.getComponent().loginWithEmail(email, password, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Logs under the loginWithEmail label. Inside the listener the local int code is the server
     * result code; it shadows the e-mail verification code parameter, which is consumed only by
     * the SDK call.
     */
    public static void quickLoginWithEmail(String email, String code, final int callback) {
        Log.d(TAG, "loginWithEmail:" + email);
        AccountComponent.getComponent().quickLoginWithEmail(email, code, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Completes a third-party registration using the code and ticket from the earlier third-party
     * step. The reply follows the login shape: on success the code plus the ticket, uid and
     * pvcstatus JSON, and the privacy status is stored.
     */
    public static void registerWithThirdFirst(String thirdCode, String ticket, final int callback) {
        Log.d(TAG, "registerWithThirdFirst:" + thirdCode);
        AccountHelper.getInstance().registerWithThirdFirst(_context, thirdCode, ticket, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "registerWithThirdFirst succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "registerWithThirdFirst failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Binds a mobile number to a third-party account. Success sends the code with an empty JSON
     * object "{}", because the bind returns no ticket or uid; failure sends the code with the
     * message.
     */
    public static void thirdBindMobile(String mobile, String sms, final int callback) {
        Log.d(TAG, "thirdBindMobile:" + mobile);
        AccountComponent.getComponent().thirdBindMobile(_context, mobile, sms, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "quickLoginWithMobile succees:" + code + " msg:" + msg);
                final String info = new JSONObject(new HashMap()).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "thirdBindMobile failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Verification-code login by mobile. It reports the same success JSON and privacy-status
     * update as the other login methods, and failures arrive as (code, message).
     */
    public static void quickLoginWithMobile(String mobile, String sms, final int callback) {
        Log.d(TAG, "quickLoginWithMobile:" + mobile);
        AccountComponent.getComponent().quickLoginWithMobile(_context, mobile, sms, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "quickLoginWithMobile succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "quickLoginWithMobile failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Mobile login with an SMS code. Both outcomes reach the one handle, success with ticket, uid
     * and pvcstatus JSON, failure with the message text.
     */
    public static void loginWithMobile(String mobile, String sms, final int callback) {
        Log.d(TAG, "loginWithMobile:" + mobile);
        AccountComponent.getComponent().loginWithMobile(_context, mobile, sms, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "loginWithMobile succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "loginWithMobile failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Mobile and password login. The password is never logged, only the outcome code and message.
     */
    public static void loginWithPassword(String mobile, String password, final int callback) {
        Log.d(TAG, "loginWithPassword");
        AccountComponent.getComponent().loginWithPassword(_context, mobile, password, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "loginWithPassword succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "loginWithPassword failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * A non-zero flag becomes true for the SDK call. Success always reports code 0 to Lua and
     * encodes a new account in the JSON field isNewUser: an SDK code of 100001 gives "1", any
     * other code gives "0". Failure passes the SDK code through unchanged.
     */
    public static void loginWithPlatForm(String platForm, int flag, final int callback) {
        isLoginingPlatform = Boolean.TRUE;
        Log.d(TAG, "loginWithPlatForm start");
        boolean enabled = flag != 0;
        AccountHelper.getInstance().loginWithPlatform(_context, platForm, enabled, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "loginWithPlatForm succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("isNewUser", Integer.toString(code == 100001 ? 1 : 0));
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 0, info);
                        // The flag is reset only after Lua has run, so any Java code checking it
                        // during the callback still sees the login as in progress.
                        ZenriTecAndroid.isLoginingPlatform = Boolean.FALSE;
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "loginWithPlatForm failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                        ZenriTecAndroid.isLoginingPlatform = Boolean.FALSE;
                    }
                });
            }
        });
    }

    /**
     * Uses three Lua handles. qrCodeCallback receives the QR string each time one is produced, and
     * the byte array is discarded. qrFailCallback receives QR generation failures. loginCallback
     * receives the final login, encoded the same way as loginWithPlatForm, including isNewUser.
     * This path does not touch isLoginingPlatform.
     */
    public static void loginQRChannel(String channel, int flag, final int qrCodeCallback, final int qrFailCallback,
            final int loginCallback) {
        Log.d(TAG, "loginQRChannel:" + channel);
        boolean enabled = flag != 0;
        AccountHelper.getInstance().loginQRChannel(_context, channel, enabled, new QrCodeCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(qrFailCallback, finalCode, finalMsg);
                    }
                });
            }

            @Override
            public void onQrCode(String qrCode, byte[] bytes) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(qrCodeCallback, qrCode);
                    }
                });
            }
        }, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "loginWithPlatForm succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("isNewUser", Integer.toString(code == 100001 ? 1 : 0));
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(loginCallback, 0, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(loginCallback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Stops the QR login for the channel; whether any pending callbacks still fire depends on
     * AccountHelper.
     */
    public static void cancelQRLoginChannel(String channel) {
        AccountHelper.getInstance().cancelQRLoginChannel(channel);
    }

    /**
     * The bridge takes (mobile, sms, newPassword), but the component is called as (mobile,
     * newPassword, sms). Keep this order when changing either side.
     */
    public static void resetPassword(String mobile, String sms, String newPassword, final int callback) {
        Log.d(TAG, "resetPassword");
        AccountComponent.getComponent().resetPassword(mobile, newPassword, sms, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "resetPassword succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "resetPassword failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Creates an account from mobile, SMS code and password. Success stores the returned privacy
     * status and sends ticket, uid and pvcstatus.
     */
    public static void signupWithMobile(String mobile, String sms, String password, final int callback) {
        AccountComponent.getComponent().signupWithMobile(_context, mobile, sms, password, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "signupWithMobile succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "signupWithMobile failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Signup variant without a password. It reports the same way as signupWithMobile.
     */
    public static void signupWithMobileFast(String mobile, String sms, final int callback) {
        AccountComponent.getComponent().signupWithMobileFast(_context, mobile, sms, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                Log.d(ZenriTecAndroid.TAG, "signupWithMobileFast succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(ZenriTecAndroid.TAG, "signupWithMobileFast failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Both outcomes are reported as (code, message). Inside the listener the local code is the
     * result code and shadows the verification-code parameter.
     */
    public static void resetPasswordWithEmail(String email, String password, String code, final int callback) {
        Log.d(TAG, "resetPasswordWithEmail:" + email);
        AccountComponent.getComponent().resetPasswordWithEmail(email, password, code, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Checks an e-mail verification code. The result code tells Lua whether it matched, and the
     * message goes along as text.
     */
    public static void verifyCodeWithEmail(String email, String code, final int callback) {
        Log.d(TAG, "verifyCodeWithEmail:" + email);
        AccountComponent.getComponent().verifyEmailCode(email, code, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Maps the string type to an e-mail code purpose: "1" signup, "2" password reset, "3" bind
     * e-mail, "4" quick login, anything else the "other" type. type must not be null, since equals
     * is called on it.
     */
    public static void sendCodeWithEmail(String type, String email, final int callback) {
        Log.d(TAG, "sendCodeWithEmail:" + email + " type:" + type);
        EmailCodeType codeType = EmailCodeType.IHEmailCodeTypeOther;
        if (type.equals("1")) {
            codeType = EmailCodeType.IHEmailCodeTypeSignup;
        } else if (type.equals("2")) {
            codeType = EmailCodeType.IHEmailCodeTypeResetPassword;
        } else if (type.equals("3")) {
            codeType = EmailCodeType.IHEmailCodeTypeBindEmail;
        } else if (type.equals("4")) {
            codeType = EmailCodeType.IHEmailCodeTypeQuickLogin;
        }
        AccountComponent.getComponent().sendEmailCode(codeType, email, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Uses the same string-to-type table as sendSMSWithMobile, "1" through "6", with every other
     * value mapping to OTHER. Keep the two tables identical if either changes.
     */
    public static void sendAudioSMS(String type, String mobile, final int callback) {
        SmsCodeType smsType = SmsCodeType.OTHER;
        if (type.equals("1")) {
            smsType = SmsCodeType.REGISTERORLOGIN;
        } else if (type.equals("2")) {
            smsType = SmsCodeType.REGISTER;
        } else if (type.equals("3")) {
            smsType = SmsCodeType.LOGIN;
        } else if (type.equals("4")) {
            smsType = SmsCodeType.MODIFYPASSWORD;
        } else if (type.equals("5")) {
            smsType = SmsCodeType.FORGETPASSWORD;
        } else if (type.equals("6")) {
            smsType = SmsCodeType.BINDPHONENUM;
        }
        AccountComponent.getComponent().sendAudioSms(smsType, mobile, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Sends a text SMS code for the purpose chosen by type. For example, "5" selects
     * FORGETPASSWORD and "7" falls back to OTHER.
     */
    public static void sendSMSWithMobile(String type, String mobile, final int callback) {
        SmsCodeType smsType = SmsCodeType.OTHER;
        if (type.equals("1")) {
            smsType = SmsCodeType.REGISTERORLOGIN;
        } else if (type.equals("2")) {
            smsType = SmsCodeType.REGISTER;
        } else if (type.equals("3")) {
            smsType = SmsCodeType.LOGIN;
        } else if (type.equals("4")) {
            smsType = SmsCodeType.MODIFYPASSWORD;
        } else if (type.equals("5")) {
            smsType = SmsCodeType.FORGETPASSWORD;
        } else if (type.equals("6")) {
            smsType = SmsCodeType.BINDPHONENUM;
        }
        AccountComponent.getComponent().sendSms(smsType, mobile, new SuccessListener() {
            public void onSuccess(ResultMessage resultMessage) {
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = resultMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }

            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Success always reports code 0 to Lua and puts the real SDK code inside the JSON as the
     * string field "code", next to uid, ticket and pvcstatus. Failure reports the SDK code as the
     * int argument and repeats it in the JSON with msg.
     */
    public static void authLogin(final int callback) {
        BenefitReceiver.getInstance().authLogin(new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                Map data = new HashMap();
                data.put("code", Integer.toString(resultMessage.getCode()));
                data.put("uid", resultMessage.getUserid());
                data.put("ticket", resultMessage.getTicket());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 0, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                Map data = new HashMap();
                data.put("code", Integer.toString(failMessage.getCode()));
                data.put("msg", failMessage.getMessage());
                final String info = new JSONObject(data).toString();
                final int finalCode = failMessage.getCode();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }
        });
    }

    /**
     * Registers a listener with AccountHelper and reports each result to the same Lua handle as a
     * JSON object with a hasNew field.
     */
    public static void checkFeedbackWithBlock(final int callback) {
        AccountHelper.getInstance().registerListener(new BooleanCallback() {
            public void onResult(boolean hasNew) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        String isSucc = "";
                        if (hasNew) {
                            isSucc = "";
                        }
                        // This runnable already runs on the GL thread and then queues a second GL
                        // task for the Lua call, so delivery takes two turns of the GL queue.
                        Log.i("checkFeedbackWithBlock", "hasFeedback:" + isSucc);
                        Map data = new HashMap();
                        data.put("hasNew", isSucc);
                        final String info = new JSONObject(data).toString();
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * extra is a flat comma list of alternating keys and values. Integer division drops an
     * unpaired last item, so "a,1,b,2,c" gives {a=1, b=2}. A repeated key keeps its last value,
     * and a value cannot contain a comma.
     */
    public static String feedbackURLWithExtra(String extra) {
        Log.i("feedbackURLWithExtra", "extra:" + extra);
        String[] strArr = extra.split(",");
        Map<String, String> parms = new HashMap<String, String>();
        for (int i = 0; i < strArr.length / 2; i++) {
            parms.put(strArr[i * 2], strArr[(i * 2) + 1]);
        }
        // The parsed parameters are handed to AccountHelper to build the signed feedback URL that
        // is returned.
        String url = AccountHelper.getInstance().buildSignature(parms);
        Log.i("feedbackURLWithExtra", "url:" + url);
        return url;
    }

    public static String groupId() {
        return AccountHelper.getInstance().getGroupId();
    }

    /**
     * Parses extra the same way as feedbackURLWithExtra, then asks AccountHelper for a signed URL
     * with the fixed type argument "1".
     */
    public static String customerServiceURLWithExtra(String extra) {
        Log.i(TAG, "customerServiceURLWithExtra, extra:" + extra);
        String[] strArr = extra.split(",");
        Map<String, String> parms = new HashMap<String, String>();
        for (int i = 0; i < strArr.length / 2; i++) {
            parms.put(strArr[i * 2], strArr[(i * 2) + 1]);
        }
        String url = AccountHelper.getInstance().buildSignedUrl("1", parms);
        Log.i(TAG, "customerServiceURLWithExtra, url:" + url);
        return url;
    }

    /**
     * The privacy getters from here down forward directly to PrivacyComponent and return its
     * strings unchanged.
     */
    public static String beianURL() {
        return PrivacyComponent.getComponent().getBeianUrl();
    }

    public static String beianNumber() {
        return PrivacyComponent.getComponent().getBeianNumber();
    }

    public static String thirdSDKPrivacyURLTitle() {
        return PrivacyComponent.getComponent().getThirdSdkPrivacyUrlTitle();
    }

    public static String thirdSDKPrivacyURL() {
        return PrivacyComponent.getComponent().getThirdSdkPrivacyUrl();
    }

    public static String personalInformationListTitle() {
        return PrivacyComponent.getComponent().getPersonalInformationListTitle();
    }

    public static String privacyURL() {
        Log.d(TAG, "privacyURL");
        return PrivacyComponent.getComponent().getPrivacyUrl();
    }

    public static String termsURL() {
        Log.d(TAG, "termsURL");
        return PrivacyComponent.getComponent().getTermsUrl();
    }

    public static String aboutusURL() {
        Log.d(TAG, "aboutusURL");
        return AccountHelper.getInstance().getNickname();
    }

    public static String sdkVersion() {
        Log.d(TAG, "sdkVersion");
        return AccountHelper.getInstance().getSdkVersion();
    }

    /**
     * Stores the channel as the AppConfig app name, where other SDK code reads it.
     */
    public static void setChannel(String channel) {
        AppConfig.instance.setAppName(channel);
    }

    /**
     * Opens the URL in an external app when one can handle it, and otherwise inside the in-app web
     * engine. It does nothing when no context has been set yet.
     */
    public static void openURL(final String url) {
        if (_context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // BROWSABLE plus DEFAULT limits the query to activities that accept links, and
            // NEW_TASK lets the start succeed outside the normal task flow.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = _context.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            // An empty match list falls back to the web engine, with route name "default",
            // orientation 1 and an empty title; its listener ignores every event.
            if (infos.size() > 0) {
                _context.startActivity(intent);
            } else {
                RouteParams params = new RouteParams.Builder().setName("default").setOrientation(1)
                        .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle("").build()).build();
                EngineFacade.getSharedEngine().openWithParams(_context, url, params, new WebViewListener() {
                    public void onClose() {
                    }

                    public void onError(String s, int i, String s1) {
                    }

                    public void onLoad(String s) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the mini program user name, path, type and extra string to AccountHelper.
     */
    public static void openMiniProgram(String userName, String path, int type, String extra) {
        Log.d(TAG, "openMiniProgram");
        AccountHelper.getInstance().openMiniProgram(userName, path, type, extra);
    }

    public static boolean isAppInstalled(String bundleId) {
        boolean foundCocos = DeviceUtils2.INSTANCE.isAppInstalled(bundleId);
        return foundCocos;
    }

    /**
     * Opens the app through MarketManager only when it is installed; otherwise the call does
     * nothing.
     */
    public static void gotoApp(String bundleId) {
        if (DeviceUtils2.INSTANCE.isAppInstalled(bundleId)) {
            MarketManager.INSTANCE.open(bundleId);
        }
    }

    /**
     * A non-zero isWithSheet lets the privacy component show its agreement dialog while checking;
     * 0 asks for the stored answer only.
     */
    public static boolean hasAgreedPolicy(final int isWithSheet) {
        Log.d("LuaBridge", "hasAgreedPolicy");
        boolean showDialog = isWithSheet != 0;
        return PrivacyComponent.getComponent().hasAgreedPolicy(showDialog);
    }

    private static boolean isShowedPvcDialogForGuest() {
        return PrivacyComponent.getComponent().isShowedPvcDialogForGuest();
    }

    public static void hideLoginView() {
        AccountManager.getInstance().hideLoginView();
    }

    /**
     * Always calls Lua with code 1 and a JSON {"isready": bool, "apps": [icon paths]}. A null
     * recommendation list yields an empty array rather than a missing key.
     */
    public static void checkRecommend(final int callback) {
        Log.d(TAG, "checkRecommend");
        RecommendManager.getInstance().checkRecommend(new RecommendCheckCallback() {
            @Override
            public void onResult(boolean isReady, List<IHRecommendApp> recommends) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (recommends != null) {
                    for (IHRecommendApp app : recommends) {
                        jsonArray.put(app.getIconImagePath());
                    }
                }
                try {
                    jsonObject.put("isready", isReady);
                    jsonObject.put("apps", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String data = jsonObject.toString();
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 1, data);
                    }
                });
            }
        });
    }

    /**
     * The open flag is inverted relative to the SDK result: true becomes "0" and false becomes
     * "1". recommendCallback fires for every selection, and callback fires once on close with code
     * 1 and an empty string.
     */
    public static void showRecommendView(final int recommendCallback, final int callback) {
        RecommendManager.getInstance().showRecommendView(_context, new RecommendResultHandler() {
            @Override
            public void onSelected(IHRecommendApp app, boolean result) {
                String appId = app.getAppId();
                String isOpen = result ? "0" : "1";

                Map map = new HashMap();
                map.put("appId", appId);
                map.put("isOpen", isOpen);

                final String data = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(recommendCallback, 1, data);
                    }
                });
            }
        }, new CloseListener() {
            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 1, "");
                    }
                });
            }
        });
    }

    /**
     * Runs the ad attempt on the UI thread. showCallback receives {"isShow":"true"} or
     * {"isShow":"false"} right after the attempt. closeCallback receives an empty string when a
     * shown ad closes, and the close reason is dropped.
     */
    public static void showSplashView(final int showCallback, final int closeCallback) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = MiveLixManager.getInstance().tryShowAd(_context, new AdCallback() {
                    @Override
                    public void onClose(int closeReason) {
                        _context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closeCallback, "");
                            }
                        });
                    }
                });

                Map map = new HashMap();
                map.put("isShow", String.valueOf(isSuccess));
                final String data = new JSONObject(map).toString();

                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showCallback, data);
                    }
                });
            }
        });
    }

    public static void handleSelectedApp() {
        RecommendManager.getInstance().handleSelectedApp();
    }

    /**
     * Requests cached banners. When hasBanner is false the method returns before calling Lua, so
     * the Lua handle is never invoked in that case and Lua must not wait on it.
     */
    public static void fetchBanners(final int callback) {
        MallComponent.getInstance().requestCachedBanners(new BannerCallback() {
            @Override
            public void onBannersLoaded(boolean hasBanner, @Nullable HashMap<String, List<IHBannerInfo>> bannerMap) {
                Log.d(TAG, "fetchBanners:" + String.valueOf(hasBanner));
                if (hasBanner == false) {
                    return;
                }

                // Gson turns the banner map into a JSON object keyed the same way as the map, with
                // each value serialized as an array of banner objects.
                final String data = new Gson().toJsonTree(bannerMap).getAsJsonObject().toString();
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, data);
                    }
                });
            }
        });
    }

    public static boolean isCarSystem() {
        return DeviceUtils.INSTANCE.isCarSystem(_context);
    }

    /**
     * Opens the store detail page for id. The info argument is not passed on.
     */
    public static void goToMarket(String id, final String info) {
        MarketManager.INSTANCE.openDetail(id);
    }

    /**
     * Both AGD methods run the recommendation download in AUTO_DOWNLOAD_FOR_DEFAULT mode, one for
     * the selected app and one for an explicit URL.
     */
    public static void handleSelectedAppAGD() {
        RecommendManager.getInstance().handleSelectedAppWithMode(AppDownloadMode.AUTO_DOWNLOAD_FOR_DEFAULT);
    }

    public static void downloadOrOpenAppAGD(final String url) {
        RecommendManager.getInstance().downloadOrOpenApp(AppDownloadMode.AUTO_DOWNLOAD_FOR_DEFAULT, url);
    }

    /**
     * A handle of 0 makes the result be dropped. Otherwise Lua receives {"support":"1"} or
     * {"support":"0"} on the GL thread.
     */
    public static void isSupportAuthLogin(final int callback) {
        BenefitReceiver.getInstance().isSupportAuthLogin(new AuthLoginSupportCallback() {
            @Override
            public void onResult(boolean isSupport) {
                if (callback == 0) {
                    return;
                }
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Map map = new HashMap();
                        map.put("support", isSupport ? "1" : "0");
                        final String data = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, data);
                    }
                });
            }
        });
    }

    /**
     * Tells the benefit receiver to apply the access token for the auth-login flow.
     */
    public static void setAuthLoginAccessToken() {
        BenefitReceiver.getInstance().setAuthLoginAccessToken();
    }

    /**
     * Returns the server time as a decimal string, so Lua receives text rather than a number.
     */
    public static String getServerTime() {
        String severTime = String.valueOf(TimeUtils.getServerTime());
        return severTime;
    }

    /**
     * Installs a benefit listener that captures these two handles directly. registerBenefit
     * installs a listener through the same setter but reads the static fields instead, so the two
     * routings differ in how handles are supplied.
     */
    public static void setBenefitCallback(final int hotstartCallback, final int benefitCenterCallback) {
        Log.d("LuaBridge", "setBenefitCallback");
        BenefitReceiver.getInstance().setBenefitListener(new BenefitListener() {

            @Override
            public void onShowBenefitCenter() {
                Log.d("LuaBridge", "didClickCollectCodeToShowBenefitCenter");
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(benefitCenterCallback, "");
                    }
                });
            }

            @Override
            public void onHotStartShowBenefitView() {
                Log.d("LuaBridge", "hotStartToShowCollectBenefitView");
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(hotstartCallback, "");
                    }
                });
            }
        });
    }

    public static void showBenefitView() {
        BenefitReceiver.getInstance().showBenefitView(_context);
    }

    public static void showHWBenefitView() {
        BenefitReceiver.getInstance().showHWBenefitView();
    }

    public static void showBenefitCenter() {
        BenefitReceiver.getInstance().showBenefitCenter(_context);
    }

    /**
     * resultCallback receives result and benefit_type as strings, for example
     * {"result":"true","benefit_type":"3"}. closeCallback receives an empty string when the view
     * closes.
     */
    public static void showCollectBenefitViewWithAccessToken(final int closeCallback, final int resultCallback) {
        BenefitReceiver.getInstance().showCollectBenefitView(new BenefitCollectListener() {
            @Override
            public void onResult(boolean result, int reward_type) {
                Map map = new HashMap();
                map.put("result", String.valueOf(result));
                map.put("benefit_type", String.valueOf(reward_type));
                final String data = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultCallback, data);
                    }
                });

            }

            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closeCallback, "");
                    }
                });
            }
        });
    }

    /**
     * 判断是否平板设备
     * @return true:平板,false:手机
     */
    public static boolean isPad() {
        return SdkManager.getSdkInstance().isPad();
    }


    /**
     * Returns the account's display uid. A missing account, an exception from the getter or a null
     * value all give an empty string.
     */
    public static String currentShowUid() {

        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        String showid = "";
        if (account != null) {
            try {
                showid = account.getShowUid();
            } catch (Exception e) {
                showid = "";
                e.printStackTrace();
            }
        }

        if (showid != null) {
            return showid;
        }
        return "";
    }

    /**
     * Passes the method string to the web engine's showWebPage and relays the completion string to
     * Lua unchanged, which may be null as the annotation allows.
     */
    public static void handleJSCall(String method, int callback) {
        EngineFacade.getSharedEngine().showWebPage(_context, method, new CompletionListener() {
            public void onCompletion(@org.jetbrains.annotations.Nullable String s) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, s);
                    }
                });
            }
        });
    }

    /**
     * Strips the leading "assets/" or "res/" segment: "assets/img/a.png" becomes "img/a.png". Any
     * other prefix returns an empty string, which the caller treats as nothing to load.
     */
    private static String getFileName(String path) {
        if (!path.startsWith("assets/") && !path.startsWith("res/")) {
            return "";
        }
        return path.substring(path.indexOf("/") + 1);
    }

    /**
     * Resolves an image path to a Bitmap, returning null whenever it cannot produce one. http and
     * https URLs return null without downloading, "assets/" reads from the APK assets, "res/"
     * looks up a drawable, and anything else is treated as a file path.
     */
    public static Bitmap getShareImageName(String imgName) {//获取图片文件
        Log.d(TAG, "" + imgName);
        Bitmap bitmap = null;
        if (imgName.startsWith("http://") || imgName.startsWith("https://")) {
            return null;
        }
        if (imgName.startsWith("assets/")) {
            AssetManager assets = _context.getResources().getAssets();
            String fileName = getFileName(imgName);
            if (!TextUtils.isEmpty(fileName)) {
                InputStream stream = null;
                try {
                    // The stream is closed in the finally block, so a decode failure or
                    // IOException does not leak the asset handle.
                    stream = assets.open(fileName);
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (imgName.startsWith("res/")) {
            String fileName = getFileName(imgName);
            if (!TextUtils.isEmpty(fileName)) {
                int indexOf = fileName.indexOf(".");
                // A dot at index 0 or no dot at all skips the lookup and logs an error. For
                // example, "res/icon.png" gives the drawable name "icon".
                if (indexOf > 0) {
                    // drawable resources are looked up by name without extension
                    String resName = fileName.substring(0, indexOf);
                    ApplicationInfo applicationInfo = _context.getApplicationInfo();
                    int identifier = _context.getResources()
                            .getIdentifier(resName, "drawable", applicationInfo.packageName);
                    bitmap = BitmapFactory.decodeResource(_context.getResources(), identifier);
                } else {
                    Log.e(TAG, "### \u8bf7\u68c0\u67e5\u4f60\u4f20\u9012\u7684\u56fe\u7247\u8def\u5f84 : " + imgName);
                }
            }
        } else if (!new File(imgName).exists()) {
            Log.e(TAG, "### \u8981\u5206\u4eab\u7684\u672c\u5730\u56fe\u7247\u4e0d\u5b58\u5728");
        } else {
            bitmap = BitmapFactory.decodeFile(imgName);
        }
        return bitmap;
    }

    /**
     * Null or empty URLs are ignored. Others are queued in PendingDeepLinks with sourceApplication
     * as the scene and the queue is notified, which works even before setContext, as the
     * contextReady log shows.
     */
    public static void handleScheme(String url, String sourceApplication) {
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "handleScheme scheme is empty");
            return;
        }

        Log.d(TAG, "handleScheme enqueue pending scheme: scheme=" + url + ", scene=" + sourceApplication
                + ", contextReady=" + (_context != null));
        PendingDeepLinks.enqueuePendingScheme(url, sourceApplication);
        PendingDeepLinks.notifyPendingDeepLink();

    }

    /**
     * Builds a share object from shareType and hands it to AccountHelper under the "weixin"
     * channel. Integer.valueOf(strScene) throws for non-numeric input before anything is shared.
     */
    public static void directShare(String strScene, String shareType, String shareDesc, String shareTitle, String targetUrl, String imagePath, final int callbackLua) {
        int shareScence = Integer.valueOf(strScene);
        String shareChannel = "weixin";
        BaseShare wxShare;


        // Types "1" and "4" load their image through getShareImageName, which accepts asset, res
        // and file paths. Types "2", "3" and "5" decode imagePath only as a plain file path.
        if (shareType.equals("0")) {//text
            wxShare = new TextShareWx(shareDesc);
            wxShare.setTitle("");
            wxShare.setScene(shareScence);
            wxShare.setAppName("");

        } else if (shareType.equals("1")) {//image
            Bitmap bitmap = getShareImageName(imagePath);
            wxShare = new ImageShareWx(bitmap);
            wxShare.setTitle("");
            wxShare.setScene(shareScence);
            wxShare.setAppName("");

        } else if (shareType.equals("2")) {//music
            wxShare = new MusicShareWx(targetUrl, shareTitle);
            wxShare.setTitle("");
            wxShare.setScene(shareScence);
            wxShare.setAppName("");

            ((MusicShareWx) wxShare).setBitmap(BitmapFactory.decodeFile(imagePath));

        } else if (shareType.equals("3")) {//url.image
            wxShare = new LinkShareWx(targetUrl, shareTitle, shareDesc);
            wxShare.setTitle(shareTitle);
            wxShare.setScene(shareScence);
            wxShare.setAppName("");

            ((LinkShareWx) wxShare).setBitmap(BitmapFactory.decodeFile(imagePath));

        } else if (shareType.equals("4")) {//url.image2(url)
            wxShare = new LinkShareWx(targetUrl, shareTitle, shareDesc);
            wxShare.setTitle(shareTitle);
            wxShare.setScene(shareScence);
            wxShare.setAppName("");

            ((LinkShareWx) wxShare).setBitmap(getShareImageName(imagePath));

        } else if (shareType.equals("5")) {//wxApplet
            // The mini program share sets no scene, title or app name, unlike the other branches.
            wxShare = new MiniProgramShareWx(shareTitle, shareDesc, "", targetUrl, 0, "");
            ((MiniProgramShareWx) wxShare).setBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            // Any unknown type leaves both the channel and the share object null, and they are
            // still passed to shareToChannel.
            shareChannel = null;
            wxShare = null;
        }


        AccountHelper.getInstance().shareToChannel(_context, shareChannel, wxShare, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(TAG, "shareWithPlatForm succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackLua, finalCode, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                int code = failMessage.getCode();
                Log.d(TAG, "shareWithPlatForm failed:" + code + " msg:" + msg);
                // Failure code 200200 is reported to Lua as code 0 with {"msg": message}. Every
                // other failure passes its code and message unchanged.
                if (code == 200200) {
                    Map data = new HashMap();
                    data.put("msg", msg);
                    final String info = new JSONObject(data).toString();
                    _context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackLua, 0, info);
                        }
                    });

                } else {
                    final String finalMsg = msg;
                    final int finalCode = code;
                    _context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackLua, finalCode, finalMsg);
                        }
                    });
                }
            }
        });

    }

    /**
     * Downloads url1 to filepath through HttpDnsResolver. The callback's second argument is placed
     * under "filepath" and its third, md5, under "message", next to "result" as "true" or "false".
     */
    public static void downLoadResource(String url1, String filepath, int callback) {
        Log.d(TAG, "downLoadResource url:" + url1);

        HttpDnsResolver.getInstance().download(url1, filepath, new DownloadCallback() {
            @Override
            public void onResult(boolean result, String msg, String md5) {
                Map data = new HashMap();
                data.put("result", String.valueOf(result));
                data.put("filepath", msg);
                data.put("message", md5);
                final String info2 = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info2);
                    }
                });
            }
        });

    }

    /**
     * Asks HttpDnsResolver whether msg matches the given md5, for content fetched through
     * downLoadResource.
     */
    public static boolean verifyResponseString(String msg, String md5) {
        return HttpDnsResolver.getInstance().verifyResponse(msg, md5);
    }

    /**
     * Makes a generic HTTP call for Lua. params is a JSON object string that fastjson parses, so
     * invalid JSON throws to the caller before any request is made.
     */
    public static void fetchAPI(String url, String params, String method, final int successCallback,
            final int failCallback, int isJson) {
        Log.d("LuaBridge", "fetchAPI,url:" + url + " param:" + params);
        Map map = JSON.parseObject(params, Map.class);
        Map<String, String> stringParams = new HashMap<>();
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Each value is stringified with String.valueOf, so {"a":1,"b":true} becomes
                // a="1", b="true" for the non-JSON request.
                stringParams.put((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        HttpMethod httpMethod;
        try {
            // The method name is upper-cased and matched to the HttpMethod enum. An unknown name
            // such as "fetch" logs and returns without calling either Lua handle.
            httpMethod = HttpMethod.valueOf(method.toUpperCase());
        } catch (IllegalArgumentException e) {
            Log.d("LuaBridge", "fetchAPI,arg method error");
            return;
        }
        boolean json = isJson == 1;
        ResponseType responseType = json ? ResponseType.JSON : ResponseType.TEXT;
        // JSON requests send the raw map, others send the stringified values
        if (json) {
            stringParams = null;
        } else {
            map = null;
        }
        ApiClient.request(httpMethod, responseType, null, false, url, map, stringParams, new FailableCallback() {
            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failMessage) {
                // Failure JSON carries the code as a string and the message:
                // {"code":"…","msg":"…"}.
                Map data = new HashMap();
                data.put("code", String.valueOf(failMessage.getCode()));
                data.put("msg", failMessage.getMessage());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(failCallback, info);
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable Object body) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        // The success body is passed to Lua as its toString form, whichever
                        // response type was requested.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(successCallback, body.toString());
                    }
                });
            }
        });
    }

    /**
     * Uploads the image at imgURL, with bStdStorage passed through as the storage choice. Success
     * sends the code and JSON with avatar and downloadurl, and failure sends the code and message.
     */
    public static void uploadAvatarImage(String imgURL, int bStdStorage, final int callback) {
        Log.d(TAG, "uploadAvatarImage");
        Log.d("LuaBridge image ", imgURL);
        AccountHelper.getInstance().uploadAvatarImage(imgURL, bStdStorage, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }

                Log.d(TAG, "uploadAvatarImage succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("avatar", resultMessage.getAvatar());
                data.put("downloadurl", resultMessage.getDowloadUrl());

                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(TAG, "uploadAvatarImage failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Shows the bulletin message view; both the show and the close events are ignored, so Lua gets
     * no notification.
     */
    public static void showBulletinMessage() {
        MessageSoundManager.getInstance().showBulletinMessage(_context, new BulletinShowCallback() {
            @Override
            public void onShow(boolean show) {

            }
        }, new CloseListener() {
            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Parses jsopnStr with fastjson and tracks the event with that map. A parse error logs and
     * returns, so nothing is tracked.
     */
    public static void logAction(String action, String jsopnStr) {
        Log.d(TAG, "logAction");
        Map map;
        try {
            map = JSON.parseObject(jsopnStr, Map.class);
        } catch (Exception e) {
            Log.d(TAG, "logAction json decode error");
            return;
        }
        StatisticsManager.getInstance().trackEventWithParams(action, map);
    }

    /**
     * Same parsing as logAction, but records a page view via trackPageWithParams.
     */
    public static void logActionData(String action, String jsopnStr) {
        Log.d(TAG, "logActionData");
        Map map;
        try {
            map = JSON.parseObject(jsopnStr, Map.class);
        } catch (Exception e) {
            Log.d(TAG, "logActionData json decode error");
            return;
        }
        StatisticsManager.getInstance().trackPageWithParams(action, map);
    }

    /**
     * Same parsing again, recorded as a timed status via trackTimed.
     */
    public static void logStatus(String status, String jsopnStr) {
        Log.d(TAG, "logStatus");
        Map map;
        try {
            map = JSON.parseObject(jsopnStr, Map.class);
        } catch (Exception e) {
            Log.d(TAG, "logStatus json decode error");
            return;
        }
        StatisticsManager.getInstance().trackTimed(status, map);
    }

    /**
     * actions must be a JSON object whose "action_arr" is an array of objects.
     * {"action_arr":[{"k":1},{"k":2}]} gives a two-map list. A missing key, a non-array value or a
     * non-object element throws inside the try, and then nothing is tracked, not even the
     * attributes.
     */
    public static void logMission(String identifier, String attributes, String actions) {
        Log.d(TAG, "logMission");
        Map attributesMap;
        try {
            attributesMap = JSON.parseObject(attributes, Map.class);
        } catch (Exception e) {
            Log.d(TAG, "logMission attributes json decode error");
            return;
        }

        ArrayList<Object> actionList = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray actionArray =
                    (com.alibaba.fastjson.JSONArray) ((Map) JSON.parseObject(actions, Map.class)).get("action_arr");
            for (int i = 0; i < actionArray.size(); i++) {
                actionList.add((Map) actionArray.get(i));
            }
        } catch (Exception e) {
            Log.d(TAG, "logMission actions json decode error");
            return;
        }
        StatisticsManager.getInstance().trackWithExtras(identifier, attributesMap, actionList);
    }

    /**
     * Returns the stored status for userid or -1. Because the map holds only the latest user,
     * after uid "42" logs in with status 1, "42" gives 1 and "7" gives -1. A stored null fails to
     * unbox, is caught and gives -1.
     */
    public static int getPrivacyStatus(String userid) {
        try {
            if (_pvc_status.containsKey(userid)) {
                return _pvc_status.get(userid);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void clearPvcStatus() {
        _pvc_status.clear();
    }

    /**
     * Clearing first keeps exactly one entry, so a status for a previous user is forgotten when
     * another user's result arrives.
     */
    public static void setPvcStatus(String userid, Integer pvcStatus) {
        _pvc_status.clear();
        _pvc_status.put(userid, pvcStatus);
    }

    /**
     * Starts an upload of the file at filepath and reports to four handles, each JSON tagged with
     * "filename". errcall gets code and message, succall gets the HTTP code, message and access
     * url, allcall gets each state change as a string, and progcall gets byte counts under
     * "compete_size" and "target_size".
     */
    public static void uploadFile(String filepath, int progcall, int succall, int errcall, int allcall) {
        File file = new File(filepath);
        CosConfig uploadInfo = new CosConfig();
        uploadInfo.setFile(file);

        FileTransferListener listener = new FileTransferListener() {
            @Override
            public void onFail(@NotNull CosFailMessage failMessage) {
                Map data = new HashMap();
                data.put("filename", filepath);
                data.put("code", failMessage.getCode());
                data.put("message", failMessage.getMessage());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(errcall, info);
                    }
                });
            }

            @Override
            public void onSuccess(@NotNull CosResult result) {

                Map data = new HashMap();
                data.put("filename", filepath);
                data.put("code", result.getHttpCode());
                data.put("message", result.getHttpMessage());
                data.put("url", result.getAccessUrl());
                final String info = new JSONObject(data).toString();

                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(succall, info);
                    }
                });

            }

            @Override
            public void onStateChanged(@NotNull TransferStatusCopy status) {
                Map data = new HashMap();
                data.put("filename", filepath);
                data.put("state", String.valueOf(status));
                final String info = new JSONObject(data).toString();

                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(allcall, info);
                    }
                });
            }

            @Override
            public void onProgress(long completeSize, long targetSize) {
                Map data = new HashMap();
                data.put("filename", filepath);
                data.put("compete_size", completeSize);
                data.put("target_size", targetSize);
                final String info = new JSONObject(data).toString();

                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(progcall, info);
                    }
                });

            }
        };
        // The listener is attached when the task is created, so events raised as soon as the
        // upload starts still reach Lua.
        CosFacade.get().createTaskForConfig(uploadInfo, listener);

    }

    public static void logThirdEvent(String eventid, String ext) {
        Log.d(TAG, "logThirdEvent");
    }

    /**
     * Fetches the token with false as the first argument. Lua receives the code as an int plus
     * JSON with code and token, and on failure the token is an empty string.
     */
    public static void fetchAccessToken(final int callback) {
        AccountComponent.getComponent().fetchAccessToken(false, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                Map data = new HashMap();
                data.put("code", code);
                data.put("token", resultMessage.getToken());
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, code, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                Map data = new HashMap();
                data.put("code", code);
                data.put("token", "");
                final String info = new JSONObject(data).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, code, info);
                    }
                });
            }
        });
    }

    /**
     * Hides the bulletin board and, once it closes, notifies Lua unless the handle is -1, which
     * lets callers opt out.
     */
    public static void hideBulletinBoard(final int callback) {
        MessageSoundManager.getInstance().hideBulletinBoard(new CloseListener() {
            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != -1) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the bulletin board and calls the handle with an empty string when it closes. There is
     * no -1 opt-out here.
     */
    public static void showBulletinBoard(final int callback) {
        MessageSoundManager.getInstance().showBulletinBoard(_context, new CloseListener() {
            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                    }
                });
            }
        });
    }

    /**
     * Reports {"hasnew":"true"} or {"hasnew":"false"}, built on the GL thread just before the Lua
     * call.
     */
    public static void hasNewBulletinMessage(final int callback) {
        MessageSoundManager.getInstance().checkNewMessage(new NewMessageCallback() {

            @Override
            public void onResult(final boolean hasNew) {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Map map = new HashMap();
                        map.put("hasnew", String.valueOf(hasNew));
                        final String info = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });

    }

    /**
     * Checks notification state on the calling thread, so reflection failures in that check
     * propagate to the caller. When notifications are off, it invokes requestPushPermission by
     * reflection on the UI thread, where reflection failures are only printed.
     */
    public static void requestPushPermission(String twoCode, String threeCodes) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        if (!isNotificationEnabled()) {
            final String strTwoCode = twoCode;
            final String strThreeCodes = threeCodes;
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> classType = Class.forName("com.zenritec.library.push.pushInterface.PushApi");
                        Class<?> pushClass = Class.forName("");
                        // The push instance comes from a static getInstance on the loaded class
                        // and is cast to the PushApi interface before the method is invoked.
                        Object pushInstance = pushClass.getDeclaredMethod("getInstance").invoke(pushClass);
                        Method method = classType.getDeclaredMethod("requestPushPermission", Application.class, String.class, String.class);
                        method.invoke(classType.cast(pushInstance), _context, strTwoCode, strThreeCodes);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Loads the push interface and its instance by reflection, calls isNotificationEnabled and
     * casts the result to Boolean. Any reflection failure is thrown to the caller.
     */
    public static boolean isNotificationEnabled() throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?> classType = Class.forName("com.zenritec.library.push.pushInterface.PushApi");
        Class<?> pushClass = Class.forName("");
        Object pushInstance = pushClass.getDeclaredMethod("getInstance").invoke(pushClass);
        Method method = classType.getDeclaredMethod("isNotificationEnabled");
        return Boolean.class.cast(method.invoke(classType.cast(pushInstance)));
    }

    public static void checkBenefitStatus(int callbackId) {

    }

    /**
     * Lets PrivacyComponent decide whether the policy dialog is needed and show it.
     */
    public static void showPrivacyPolicyIfNeeded() {
        //show privacy
        Log.d("LuaBridge", "showPrivacyPolicyIfNeeded");
        PrivacyComponent.getComponent().showPrivacyPolicyIfNeeded();
    }

    /**
     * Returns the presenter's boolean from suspend; resumePresentingOperationView below is its
     * counterpart.
     */
    public static boolean suspendPresentingOperationView() {
        return OperationViewPresenter.getInstance().suspend();
    }

    public static boolean resumePresentingOperationView() {
        return OperationViewPresenter.getInstance().resume();
    }

    /**
     * Hides the operation window. The result event is ignored, and Lua is told only when the
     * window closes.
     */
    public static void hideOperationWindow(int callback) {
        PlatformComponent.getInstance().hide(new OperationWindow.Listener() {
            @Override
            public void onResult(boolean result) {
            }

            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                    }
                });
            }
        });
    }

    /**
     * Failure sends code 0 with {"code","msg"}. Success sends 1 when the user's benefit is active
     * and 0 with an empty string when it is not, so Lua separates "inactive" from "failed" by
     * whether the string is empty.
     */
    public static void checkUserBenefit(final int callback) {
        BenefitReceiver.getInstance().checkUserBenefit(new UserBenefitCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                Map map = new HashMap();
                map.put("code", String.valueOf(failMessage.getCode()));
                map.put("msg", failMessage.getMessage());
                final String info = new JSONObject(map).toString();

                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 0, info);
                    }
                });

            }

            @Override
            public void onSuccess(boolean isActived) {
                if (isActived) {
                    _context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 1, "");
                        }
                    });
                } else {
                    _context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 0, "");
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run before any method that posts to the UI or GL thread or needs a Context, since those
     * read _context without checking it.
     */
    public static void setContext(AppActivity context) {
        _context = context;
    }

    public static String getDeviceId() {
        String deviceId = AccountHelper.getInstance().getDeviceId();
        Log.d(TAG, "deviceid:" + deviceId);
        return deviceId;
    }

    /**
     * The synchronized keyword serializes concurrent callers of this method only; other readers of
     * AccountHelper are not locked.
     */
    public static synchronized String getGUID() {
        Log.d(TAG, "getGUID");
        String guid = AccountHelper.getInstance().getGUID();
        Log.d(TAG, "GUID:" + guid);
        return guid;
    }

    /**
     * Sets a password using a ticket from an earlier step. Success stores the privacy status and
     * sends ticket, uid and pvcstatus, and failure sends the message.
     */
    public static void setPassByTicket(String ticket, final int callback) {
        Log.d("LuaBridge", "setPassByTicket");

        AccountComponent accountComp = AccountComponent.getComponent();
        accountComp.setPassByTicket(ticket, new SuccessListener() {

            @Override
            public void onSuccess(ResultMessage resultMessage) {
                int code = resultMessage.getCode();
                String msg = resultMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(TAG, "setPassByTicket succees:" + code + " msg:" + msg);
                Map data = new HashMap();
                data.put("ticket", resultMessage.getTicket());
                data.put("uid", resultMessage.getUserid());
                data.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));
                setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                final String info = new JSONObject(data).toString();
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, info);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                int code = failMessage.getCode();
                String msg = failMessage.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d(TAG, "setPassByTicket failed:" + code + " msg:" + msg);
                final String finalMsg = msg;
                final int finalCode = code;
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Expects string values for url, respCode and respMessage. A numeric respCode such as 200
     * fails the String cast, and like invalid JSON it is caught and logged without reporting any
     * event.
     */
    public static void logNetwork(String jsonString) {
        Log.d(TAG, "logNetwork");
        try {
            Map map = JSON.parseObject(jsonString, Map.class);

            String url = (String) map.get("url");
            String respCode = (String) map.get("respCode");
            String respMessage = (String) map.get("respMessage");

            IHNetworkEvent event = new IHNetworkEvent();
            event.setUrl(url);
            event.setRespCode(respCode);
            event.setRespMessage(respMessage);

            StatisticsManager.getInstance().reportEvent(event);

        } catch (Exception e) {
            Log.d(TAG, "logNetwork error");

            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog with a web view listener and calls Lua with an empty string only when it
     * closes; load and error events are ignored.
     */
    public static void showEventView(final int callback) {
        Log.d(TAG, "showEventView");
        AmazingActivityManager.getInstance().showPermissionDialog(_context, new WebViewListener() {
            public void onClose() {
                Log.d(TAG, "close");
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                    }
                });
            }

            public void onError(String s, int i, String s1) {
            }

            public void onLoad(String s) {
            }
        });
    }

    /**
     * Dismisses the dialog opened by showEventView.
     */
    public static void hideEventView() {
        Log.d(TAG, "hideEventView");
        AmazingActivityManager.getInstance().dismissDialog();
    }

    /**
     * Copies the offset, dock position, minimize flag and side into FloatingWindowParams and shows
     * the floating view. Lua is called only on close.
     */
    public static void showEventViewWithFloatingWindow(final int callback, int offsetX, int offsetY, int dockPosition, int isMinimize, int side) {
        Log.d(TAG, "showEventViewWithFloatingWindow");
        FloatingWindowParams params = new FloatingWindowParams();
        params.setOffsetX(offsetX);
        params.setOffsetY(offsetY);
        params.setDockPosition(dockPosition);
        params.setMinimize(isMinimize);
        params.setSide(side);

        AmazingActivityManager.getInstance().buildPrivacyText(_context, params, new PageListener() {
            @Override
            public void onLoad(String s) {
            }

            @Override
            public void onError(String s, int i, String s1) {
            }

            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                    }
                });
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Error sends {"code": code, "result": message}. Success sends code 0 with the raw data string
     * as result, so Lua reads code to pick the branch.
     */
    public static void fetchMallPromotion(final int callback, boolean quick) {
        MallComponent.getInstance().fetchPromotion(quick, new SkuCallback() {
            @Override
            public void onError(int code, @Nullable String message) {
                Map map = new HashMap();
                map.put("code", code);
                map.put("result", message);
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable String data) {
                Map map = new HashMap();
                map.put("code", 0);
                map.put("result", data);
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    /**
     * Opens the web view identified by webViewId, with params passed as given, inside the current
     * activity.
     */
    public static void showFloatingWebView(String webViewId, String params) {
        Log.d("LuaBridge", "showFloatingWebView url:" + webViewId);
        EngineFacade.getSharedEngine().openWebView(_context, webViewId, params);
    }

    /**
     * Builds a JSON object keyed by the same keys as airCraftApps, one object of app fields per
     * entry. Null entries are skipped, the aircraft sub-fields are added only when getAirCraft is
     * non-null, and a null map yields "{}".
     */
    public static void fetchAirCraftInfo(final int callback) {
        SdkWrapper.obtain().onStatusReceived(new SdkListener() {
            @Override
            public void onResult(boolean isAirCraft, @org.jetbrains.annotations.Nullable Map<String, IHAirCraftInfo> airCraftApps) {
                Map dictionary = new HashMap();
                if (airCraftApps != null) {
                    for (Map.Entry<String, IHAirCraftInfo> entry : airCraftApps.entrySet()) {

                        IHAirCraftInfo info = entry.getValue();
                        if (info == null) {
                            continue;
                        }
                        Map map = new HashMap();
                        map.put("appId", info.getAppId());
                        map.put("nameCN", info.getNameCN());
                        map.put("nameEN", info.getNameEN());
                        map.put("scheme", info.getScheme());
                        map.put("ptype", info.getType());
                        map.put("navColorValue", info.getNavColorValue());
                        map.put("", info.getH5Url());
                        map.put("coursePackagePath", info.getCoursePackagePath());
                        map.put("appPackagePath", info.getAppPackagePath());
                        if (info.getAirCraft() != null) {
                            map.put("", info.getAirCraft().getMd5());
                            map.put("sourcePath", info.getAirCraft().getSourcePath());
                            map.put("stype", info.getAirCraft().getType());
                        }
                        map.put("isView", info.isView());
                        map.put("invInstalled", info.getInvInstalled());
                        map.put("sortIndex", info.getSortIndex());
                        map.put("sortType", info.getSortType());
                        map.put("templateId", info.getTemplateId());
                        map.put("policyUpdateTime", info.getPolicyUpdateTime());
                        map.put("policyId", info.getPolicyId());

                        dictionary.put(entry.getKey(), map);
                    }
                }
                final String info = new JSONObject(dictionary).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    /**
     * Shared listener for the plain web view openers. Load and error are ignored, and close sends
     * {"url": the opened url} to Lua.
     */
    private static WebViewListener createDefaultWebViewCallback(final String url, final int callback) {
        return new WebViewListener() {
            public void onLoad(String s) {
            }

            public void onError(String s, int i, String s1) {
            }

            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Map map = new HashMap();
                        map.put("url", url);
                        final String info = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        };
    }

    /**
     * Opens the URL with the given route name, orientation and title bar config, reporting the
     * close through createDefaultWebViewCallback.
     */
    private static void showWebViewWithConfig(String url, String name, int orientation, int callback, IHWebViewTitleBarConfig config) {
        EngineFacade.getSharedEngine().openWithParams(_context, url,
                new RouteParams.Builder().setName(name).setOrientation(orientation).setTitleBarConfig(config).build(),
                createDefaultWebViewCallback(url, callback));
    }

    public static void showWebView(final String url, String title, String name, int orientation, final int callback) {
        Log.d(TAG, "showWebView");
        showWebViewWithConfig(url, name, orientation, callback, new IHWebViewTitleBarConfig.Builder().setTitle(title).build());
    }

    /**
     * Builds RouteParams from all the layout arguments and returns the engine's getPageUrl result
     * synchronously on the calling thread. Only onClose reaches Lua, with {"url": url}.
     */
    public static String showWebViewFragment(final String url, String title, String name, int orientation, int type,
            boolean transparent, boolean showProgress, boolean canGoBack, int widthRatio, int heightRatio, int offsetX,
            int offsetY, final int callback) {
        IHWebViewTitleBarConfig config = new IHWebViewTitleBarConfig.Builder().setTitle(title).build();
        RouteParams params = new RouteParams.Builder().setOrientation(orientation).setType(type)
                .setTransparent(transparent).setShowProgress(showProgress).setCanGoBack(canGoBack)
                .setTitleBarConfig(config).setName(name).setWidthRatio(widthRatio).setHeightRatio(heightRatio)
                .setOffsetX(offsetX).setOffsetY(offsetY).build();
        return EngineFacade.getSharedEngine().getPageUrl(_context, url, params, new PageListener() {
            @Override
            public void onLoad(String s) {
            }

            @Override
            public void onError(String s, int i, String s1) {
            }

            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Map map = new HashMap();
                        map.put("url", url);
                        final String info = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Runs on the UI thread with a full-screen title bar, a transparent page, back navigation off
     * and width and height ratios of 1. Because of the thread hop, the getPageUrl return value is
     * not delivered to the caller.
     */
    public static void showWebViewTranslucent(final String url, String title, final String name, final int orientation,
            final int callback) {
        Log.d(TAG, "showWebViewTranslucent");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IHWebViewTitleBarConfig config = new IHWebViewTitleBarConfig.Builder().setFullScreen(true).build();
                RouteParams params = new RouteParams.Builder().setOrientation(orientation).setTransparent(true)
                        .setCanGoBack(false).setTitleBarConfig(config).setName(name).setWidthRatio(1)
                        .setHeightRatio(1).build();
                EngineFacade.getSharedEngine().getPageUrl(_context, url, params, new PageListener() {
                    @Override
                    public void onLoad(String s) {
                    }

                    @Override
                    public void onError(String s, int i, String s1) {
                    }

                    @Override
                    public void onClose() {
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Map map = new HashMap();
                                map.put("url", url);
                                final String info = new JSONObject(map).toString();
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }

    /**
     * Success builds an object keyed by event id, and a repeated id keeps the later event. hint
     * becomes benefitNameCN and hint_en becomes benefitNameEN. Failure sends code and message to
     * blockFail.
     */
    public static void fetchBenefitEventsWithBlock(final int blockSuccess, final int blockFail) {
        BenefitReceiver.getInstance().fetchBenefitEvents(new BenefitEventsCallback() {
            @Override
            public void onFail(@NotNull FailMessage failMessage) {
                Map map = new HashMap();
                map.put("code", failMessage.getCode());
                map.put("message", failMessage.getMessage());
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(blockFail, info);
                    }
                });
            }

            @Override
            public void onSuccess(@NotNull List<IHBenefitEvents> ihBenefitActivity) {
                Map map = new HashMap();
                for (IHBenefitEvents event : ihBenefitActivity) {
                    Map subMap = new HashMap();
                    subMap.put("eventId", event.getId());
                    subMap.put("appid", event.getAppid());
                    subMap.put("condition", event.getCondition());
                    subMap.put("name", event.getName());
                    subMap.put("benefitNameCN", event.getHint());
                    subMap.put("benefitNameEN", event.getHint_en());
                    map.put(event.getId(), subMap);
                }
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(blockSuccess, info);
                    }
                });

            }
        });

    }

    /**
     * Both outcomes echo eventId as activity_id. Success adds the English and Chinese tip texts,
     * and failure adds code and message.
     */
    public static void collectEventBenefitWithId(String eventId, final int blockSuccess, final int blockFail) {
        BenefitReceiver.getInstance().collectEventBenefit(eventId, new CollectEventBenefitCallback() {
            @Override
            public void onFail(@NotNull FailMessage failMessage) {
                Map map = new HashMap();
                map.put("code", failMessage.getCode());
                map.put("message", failMessage.getMessage());
                map.put("activity_id", eventId);
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(blockFail, info);
                    }
                });
            }

            @Override
            public void onSuccess(@NotNull String enTips, @NotNull String cnTips) {
                Map map = new HashMap();
                map.put("activity_id", eventId);
                map.put("message_en", enTips);
                map.put("message_cn", cnTips);
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(blockSuccess, info);
                    }
                });
            }

        });
    }

    /**
     * Opens with a full-screen title bar config and reports the close with the opened URL.
     */
    public static void showWebViewFullScreen(final String url, String title, String name, int orientation, final int callback) {
        Log.d(TAG, "showWebViewFullScreen");
        showWebViewWithConfig(url, name, orientation, callback, new IHWebViewTitleBarConfig.Builder().setFullScreen(true).build());
    }

    /**
     * Builds its own RouteParams so the title bar carries both the title and navColor. The close
     * is reported like the other web views.
     */
    public static void showWebViewWithNavColor(final String url, String title, String name, int orientation, final String navColor, final int callback) {
        Log.d(TAG, "showWebViewWithNavColor");
        RouteParams params = new RouteParams.Builder().setName(name).setOrientation(orientation)
                .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle(title).setNavColor(navColor).build()).build();
        EngineFacade.getSharedEngine().openWithParams(_context, url, params, new WebViewListener() {
            public void onLoad(String s) {
            }

            public void onError(String s, int i, String s1) {
            }

            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Map map = new HashMap();
                        map.put("url", url);
                        final String info = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    /**
     * Called from the Router action registered in registerPrivacyDialogMessage. With the handle at
     * -1 the event is dropped instead of posting to Lua.
     */
    public static void callPrivacyDialogShowCallBack() {
        if (privacy_dialog_show_callback == -1) {
            return;
        }

        _context.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(privacy_dialog_show_callback, "");
            }
        });
    }

    /**
     * Counterpart for the dismiss action, gated the same way on its own handle.
     */
    public static void callPrivacyDialogCloseCallBack() {
        if (privacy_dialog_close_callback == -1) {
            return;
        }

        _context.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(privacy_dialog_close_callback, "");
            }
        });
    }

    /**
     * Counterpart for the confirm action, used when the user completes the privacy flow.
     */
    public static void callPrivacyCompleteCallBack() {
        if (privacy_complete_callback == -1) {
            return;
        }

        _context.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(privacy_complete_callback, "");
            }
        });
    }

    public static boolean isOverseas() {
        boolean over = PrivacyComponent.getComponent().isOverseas();
        Log.d("LuaBridge", "isOverseas:" + String.valueOf(over));
        return over;
    }

    /**
     * Shows the policy check on the UI thread and sends {"agreed": true|false} with a JSON
     * boolean, not a string, back on the GL thread.
     */
    public static void showCheckPrivacyPolicyWithCompletion(final int callback) {
        _context.runOnUiThread(new Runnable() {
            public void run() {
                PrivacyComponent.getComponent().showCheckPrivacyPolicy(new PrivacyAgreeCallback() {
                    @Override
                    public void onResult(boolean isAgree) {
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Map map = new HashMap();
                                map.put("agreed", isAgree);
                                String info = new JSONObject(map).toString();
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Lua receives the ordinal of PersonalInfoListType as the int code and an empty string.
     * Reordering that enum changes the numbers Lua sees.
     */
    public static void showPersonalInformationListWithOrientation(int orientation, final int callback) {
        PrivacyComponent.getComponent().showPersonalInformationList(_context, orientation, new PrivacyResultCallback() {
            @Override
            public void onAction(@NonNull PersonalInfoListType result) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, result.ordinal(), "");
                    }
                });
            }
        });
    }

    /**
     * Sends {"privacy_type": PrivacyType.toString()}, so Lua matches on the enum's string form.
     */
    public static void showPrivacyCenterWithUserInfo(String userInfo, int orientation, final int callback) {
        PrivacyComponent.getComponent().showPrivacyCenter(userInfo, orientation, new PrivacyCallback() {
            @Override
            public void onResult(PrivacyType privacyType) {
                Map map = new HashMap();
                map.put("privacy_type", privacyType.toString());
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    /**
     * Generates the QR code and sends only {"path": path}; the bitmap is not passed on.
     */
    public static void createQRCodeWithText(String text, int size, int callback) {
        QRCodeGenerator.getInstance().create(text, size, new QRCodeCallback() {
            @Override
            public void onCreated(String path, Bitmap bitmap) {

                Map map = new HashMap();
                map.put("path", path);
                String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    public static void showUpdateViewIfPossible() {
        UpdateManager.getInstance().showUpdateViewIfPossible();
    }

    /**
     * Returns false without calling Lua when the activity reports the check is already done, or
     * when storage permission is already granted, in which case it first notifies
     * onStoragePermissionGranted. Otherwise it requests the permission on the UI thread and
     * returns true at once.
     */
    public static boolean checkResource(String channel, int callback) {

        if (_context.isCheckResource()) {
            return false;
        }

        List<IHPermissionBean> list = AccountHelper.getInstance().getPermissionBeans(_context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (list.size() > 0) {
            if (list.get(0).permissionStatus == PermissionStatus.GRANTED) {
                AccountHelper.getInstance().onStoragePermissionGranted(_context);
                return false;
            }
        }

        _context.runOnUiThread(new Runnable() {
            public void run() {
                AccountHelper.getInstance().requestPermissionsWithCallback(_context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, channel, new PermissionResultCallback() {
                    @Override
                    public void onResult(@NonNull List<IHPermissionBean> arrResults) {

                        // The grant hook runs only for a granted first result. Lua is still called
                        // with an empty string whether or not the user granted the permission.
                        if (!arrResults.isEmpty() && arrResults.get(0).permissionStatus == PermissionStatus.GRANTED) {
                            AccountHelper.getInstance().onStoragePermissionGranted(_context);
                        }

                        _context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                            }
                        });
                    }
                });
            }
        });

        return true;
    }

    public static boolean hasHuaweiService() {
        boolean foundHuawei = DeviceUtils2.INSTANCE.isAppInstalled("");
        return foundHuawei;
    }

    /**
     * Failure sends -1 with "{}". Success sends 0 with subscribed, name, path, type and url, read
     * from the mini program info on the GL thread.
     */
    public static void fetchReportMiniProgramInfo(final int callback) {
        EduSdkImpl.obtain().onCourseLoaded(new EduCallback() {
            @Override
            public void onFail(FailMessage failMessage) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, -1, "{}");
                    }
                });
            }

            @Override
            public void onMiniProgramInfo(IHReportMiniProgramInfo miniProgram) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Map map = new HashMap();
                        map.put("subscribed", miniProgram.isSubscribed());
                        map.put("name", miniProgram.getMiniProgramInfo().getName());
                        map.put("path", miniProgram.getMiniProgramInfo().getPath());
                        map.put("type", miniProgram.getMiniProgramInfo().getType());
                        map.put("url", miniProgram.getUrl());
                        final String info = new JSONObject(map).toString();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, 0, info);
                    }
                });
            }
        });
    }

    /**
     * Requires the keys roleid, starttime, todayduration, totalprogress and todayactivity.
     * starttime and todayduration must parse as ints, so "todayduration":"300" gives 300. A
     * missing key or bad number throws to the caller, while a bad nested JSON only leaves that
     * field unset.
     */
    public static void reportEduInfo(String jsonString) {
        IHEduInfo eduInfo = new IHEduInfo();
        Map map;
        try {
            map = JSON.parseObject(jsonString, Map.class);
        } catch (Exception e) {
            Log.d(TAG, "logStatus json decode error");
            return;
        }
        String roleId = map.get("roleid").toString();
        int startTime = Integer.valueOf(map.get("starttime").toString());
        int todayDuration = Integer.valueOf(map.get("todayduration").toString());
        String totalProgress = map.get("totalprogress").toString();
        String todayActivity = map.get("todayactivity").toString();
        try {
            eduInfo.setTotalProgress((HashMap) JSON.parseObject(totalProgress, HashMap.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            eduInfo.setTodayActivity((HashMap) JSON.parseObject(todayActivity, HashMap.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        eduInfo.setRoleId(roleId);
        eduInfo.setStartTime(startTime);
        eduInfo.setTodayDuration(todayDuration);
        EduSdkImpl.obtain().onInfoLoaded(eduInfo);
    }

    public static void checkEvent(int eventType) {
    }

    /**
     * Installs the auth-login listener. Each event records its state, brings AppActivity forward
     * and notifies the matching Lua handle if one is registered. Because the state is kept, Lua
     * can also learn of the event later through getAuthLoginState.
     */
    public static void registerAuthLogin() {
        BenefitReceiver.getInstance().registerAuthLogin(new AuthLoginListener() {
            @Override
            public void onAgree() {
                _auth_login_state = AUTH_LOGIN_ACCESS_TOKEN;
                Intent i = new Intent(AccountHelper.getInstance().application, AppActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses the existing AppActivity instead of stacking a
                // new one. The need-login path below uses NEW_TASK alone.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AccountHelper.getInstance().application.startActivity(i);
                if (_auth_token_call != 0) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_auth_token_call, "agreeAuthLogin");
                        }
                    });
                }
            }

            @Override
            public void onNeedLogin() {
                _auth_login_state = AUTH_LOGIN_NEED_LOGIN;
                Intent i = new Intent(AccountHelper.getInstance().application, AppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccountHelper.getInstance().application.startActivity(i);
                if (_auth_login_call != 0) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_auth_login_call, "needAuthLogin");
                        }
                    });
                }
            }
        });
    }

    /**
     * Passing 0 for any handle disables that notification, because the listeners check against 0.
     */
    public static void registerAuthLoginCallBack(int authcall, int tokencall, int updatecall) {
        _auth_login_call = authcall;
        _auth_token_call = tokencall;
        _update_token_call = updatecall;
    }

    /**
     * Registers a token listener that calls Lua with an empty string only when needUpdate is true
     * and _update_token_call is non-zero.
     */
    public static void registerUpdateToken() {
        AccountHelper.getInstance().setUpdateTokenListener(new AccountTokenListener() {
            public void onNeedUpdate(boolean needUpdate) {
                Log.d(TAG, "onNeedUpdate");
                if (needUpdate) {
                    if (_update_token_call == 0) {
                        Log.d(TAG, "onNeedUpdate abort");
                        return;
                    }
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_update_token_call, "");
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns -1, 1 or 2 as set by the registerAuthLogin listener; clearAuthLoginState puts it
     * back to -1.
     */
    public static int getAuthLoginState() {
        return _auth_login_state;
    }

    public static void clearAuthLoginState() {
        _auth_login_state = AUTH_LOGIN_NULL;
    }

    /**
     * Always replaces the three handles, but registers the Router actions only on the first call.
     * The lambdas call the callPrivacy* methods, which read the fields at event time, so later
     * calls just redirect them.
     */
    public static void registerPrivacyDialogMessage(int showcall, int closecall, int callback) {
        privacy_dialog_show_callback = showcall;
        privacy_dialog_close_callback = closecall;
        privacy_complete_callback = callback;
        if (!privacyMessagesRegistered) {
            privacyMessagesRegistered = true;
            Router.INSTANCE.register(PrivacyConstants.ACTION_SHOW_DIALOG, (action, bundle) -> callPrivacyDialogShowCallBack());
            Router.INSTANCE.register(PrivacyConstants.ACTION_DISMISS_DIALOG, (action, bundle) -> callPrivacyDialogCloseCallBack());
            Router.INSTANCE.register(PrivacyConstants.ACTION_CONFIRM, (action, bundle) -> callPrivacyCompleteCallBack());
        }
    }

    /**
     * Sets the handles back to -1 but leaves the Router actions in place; the callPrivacy* methods
     * then return early.
     */
    public static void unregisterPrivacyDialogMessage() {
        privacy_dialog_show_callback = -1;
        privacy_dialog_close_callback = -1;
        privacy_complete_callback = -1;
    }

    /**
     * Shows the login view with "3" and "4" as third-party channels. Login success starts an HTTP
     * auth sign-in with type 8, device id, ticket, server time and user id, and login failure
     * sends {"code","message"} to callback. Returns AccountManager's boolean.
     */
    public static boolean showLoginView(final int accountmode, final int callback) {
        ArrayList<String> SL = new ArrayList<>();
        SL.add("3");
        SL.add("4");
        IHLoginConfig loginConfig = new IHLoginConfig.Builder().
                setThirdChannels(SL).build();
        return AccountManager.getInstance().showLoginView(_context, loginConfig, resultMessage -> {
            HttpAuthHelper.getInstance().authSignIn(8, ZenriTecAndroid.getDeviceId(), resultMessage.getTicket(), TimeUtils.getServerTime(),
                    resultMessage.getUserid(), new HttpAuthSignInCallback() {
                @Override
                public void onResult(AuthSignInMessage message, String authMsg) {
                    Log.d("LuaBridge", "AuthSignInMessage code:" + message.code);
                    // Code 0 finishes the login with the returned utoken and forwards authMsg to
                    // _http_auth_callback when registered. Any other code shows the code, sub_code
                    // and message in a toast and closes the login view.
                    if (message.code == 0) {
                        finishedLoginWithUToken(message.result.utoken);
                        ToastUtils.show("AuthLogin Success");
                        if (_http_auth_callback != -1) {
                            _context.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_http_auth_callback, authMsg);
                                }
                            });
                        }
                    } else {
                        String msg = "AuthLogin code" + ":" + message.code + ",subcode:" + message.sub_code + ",msg:" + message.message;
                        Log.d(TAG, msg);
                        ToastUtils.show(msg);
                        hideLoginView();
                    }
                }
            });
        }, failMessage -> {
            Map map = new HashMap();
            map.put("code", failMessage.getCode());
            map.put("message", failMessage.getMessage());

            final String info = new JSONObject(map).toString();
            _context.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                }
            });
        });
    }

    /**
     * Lua handle for a successful HTTP auth sign-in in showLoginView; -1 means nobody is notified.
     */
    private static int _http_auth_callback = -1;

    public static void registerHttpAuthCallback(int callback) {
        _http_auth_callback = callback;
    }

    /**
     * Unlike setBenefitCallback, this listener reads the static handles at event time, so
     * registerBenefitCallBack and clearBenefitCallBack change the routing without reinstalling it.
     */
    public static void registerBenefit() {
        BenefitReceiver.getInstance().setBenefitListener(new BenefitListener() {
            @Override
            public void onShowBenefitCenter() {
                if (show_benefitcenter_call != -1) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(show_benefitcenter_call, "");
                        }
                    });
                }
            }

            @Override
            public void onHotStartShowBenefitView() {
                if (hotstart_showbenefitview_call != -1) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(hotstart_showbenefitview_call, "");
                        }
                    });
                }
            }
        });
    }

    /**
     * The parameters have the same names as the static fields, which is why the assignments
     * qualify the fields with the class name.
     */
    public static void registerBenefitCallBack(int hotstart_showbenefitview_call, int show_benefitcenter_call) {
        ZenriTecAndroid.hotstart_showbenefitview_call = hotstart_showbenefitview_call;
        ZenriTecAndroid.show_benefitcenter_call = show_benefitcenter_call;
    }

    public static void clearBenefitCallBack() {
        hotstart_showbenefitview_call = -1;
        show_benefitcenter_call = -1;
    }

    /**
     * Shows the benefit view and calls Lua with an empty string when the user picks "go see".
     */
    public static void showBenefitViewWithGoSee(final int callback) {
        BenefitReceiver.getInstance().showBenefitViewWithGoSee(_context, new GoSeeCallback() {
            @Override
            public void onGoSee() {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
                    }
                });
            }
        });
    }

    /**
     * objcall is passed to PlatformComponent as-is. resultcall receives "success" or "fail", and
     * closecall receives an empty string.
     */
    public static void showOperationWindow(int objcall, int closecall, int resultcall) {
        OperationWindow.Listener listener = new OperationWindow.Listener() {
            @Override
            public void onResult(boolean result) {
                final String data = result ? "success" : "fail";
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultcall, data);
                    }
                });
            }

            @Override
            public void onClose() {
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closecall, "");
                    }
                });
            }
        };
        PlatformComponent.getInstance().show(_context, objcall, listener);
    }

    public static void hideRecommendView() {
        RecommendManager.getInstance().dismiss();
    }

    public static void hideWebView() {
        Log.d("LuaBridge", "hideWebView");
        EngineFacade.getSharedEngine().hideWebView();
    }

    /**
     * A null config returns before posting, so the Lua handle is invoked only when a config string
     * arrives.
     */
    public static void getABConfig(final int callback) {
        ABTestComponent.getInstance().requestAbTest(config -> {
            if (config == null) {
                return;
            }
            _context.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, config));
        });
    }

    /**
     * Saves the given A/B group string through ABTestComponent.
     */
    public static void setABConfig(String config) {
        ABTestComponent.getInstance().saveAbTestGroup(config);
    }

    /**
     * Runs on the UI thread and keeps at most one embedded view. An existing one is handed to
     * attachWebView and dropped before a new one is created at the given rectangle.
     */
    public static void ihAddWebView(final int x, final int y, final int width, final int height, final int callbackId) {
        Log.d(TAG, "ihAddWebView x:" + x + "" + y + ",width:" + width + ",height:" + height);
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ihAddWebView run");
                if (_ihwebview != null) {
                    EngineFacade.getSharedEngine().attachWebView(_ihwebview);
                    _ihwebview = null;
                }
                _ihwebview = EngineFacade.getSharedEngine().createWebView(_context, x, y, width, height);
                // Page finish sends {"success":"true"} to callbackId, and a page error sends a
                // JSON with "success":"false"; page start is ignored.
                _ihwebview.setWebViewStatusCallback(new IHWebViewClient.PageStatusListener() {
                    @Override
                    public void onPageFinished2(String msg) {
                        Map data = new HashMap();
                        data.put("success", String.valueOf(true));
                        final String info = new JSONObject(data).toString();
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, info);
                            }
                        });
                    }

                    @Override
                    public void onPageError(String url, final int errorCode, final String description) {
                        Map data = new HashMap();
                        data.put("success", String.valueOf(false));
                        data.put("code", String.valueOf(errorCode));
                        data.put("code", description);
                        final String info = new JSONObject(data).toString();
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, info);
                            }
                        });
                    }

                    @Override
                    public void onPageStarted2(String url) {
                    }
                });
            }
        });
    }

    /**
     * Loads url into the embedded view on the UI thread. It does nothing but log when ihAddWebView
     * has not been called or the view was hidden.
     */
    public static void ihLoadUrl(final String url) {
        Log.d(TAG, "ihLoadUrl");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_ihwebview != null) {
                    Log.d(TAG, "ihLoadUrl:" + url);
                    _ihwebview.loadUrl(url);
                } else {
                    Log.d(TAG, "");
                }
            }
        });
    }

    /**
     * Adds "javascript:" unless the text already starts with "http" or "javascript:", so "foo()"
     * becomes "javascript:foo()". Null or empty text is passed to loadUrl unchanged.
     */
    public static void ihEvaluateJS(final String script) {
        Log.d(TAG, "ihEvaluateJS");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_ihwebview != null) {
                    Log.d(TAG, "");
                    String newStr = script;
                    if (!TextUtils.isEmpty(script)) {
                        if (script.startsWith("http") || script.startsWith("javascript:")) {

                        } else {
                            newStr = "javascript:" + script;
                        }
                    }
                    _ihwebview.loadUrl(newStr);
                } else {
                    Log.d(TAG, "");
                }
            }
        });
    }

    /**
     * Hands the view back to the engine and clears the reference, so later ih* calls become no-ops
     * until ihAddWebView runs again.
     */
    public static void ihHideWebView() {
        Log.d(TAG, "ihHideWebView");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_ihwebview != null) {
                    Log.d(TAG, "ihHideWebView webview is not null");
                    EngineFacade.getSharedEngine().attachWebView(_ihwebview);
                    _ihwebview = null;
                }
            }
        });
    }

    /**
     * 1 shows the view, and any other value uses GONE, so the hidden view also gives up its layout
     * space.
     */
    public static void ihWebViewVisible(final int visible) {
        Log.d(TAG, "ihWebViewVisible");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_ihwebview != null) {
                    Log.d(TAG, "ihWebViewVisible:" + visible);
                    _ihwebview.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
                } else {
                    Log.d(TAG, "");
                }
            }
        });
    }

    public static void cleanCacheUidSession() {
        _cache_uid = "";
        _cache_session = "";
    }

    /**
     * Stores the handle used by callDeepLink; 0 disables deep-link delivery.
     */
    public static void registerDeepLinkCallBack(int callbackId) {
        _deeplink_call = callbackId;
    }

    /**
     * Builds {"action","host","path"} and then merges params, so a param named "host" overrides
     * the host argument. Nothing is sent while no handle is registered.
     */
    public static void callDeepLink(final String action, final String host, final String path, final Map<String, String> params) {
        if (_deeplink_call == 0) {
            return;
        }

        _context.runOnGLThread(new Runnable() {
            public void run() {
                Map data = new HashMap();
                data.put("action", action);
                data.put("host", host);
                data.put("path", path);
                if (null != params) {
                    data.putAll(params);
                }
                String info = new JSONObject(data).toString();
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_deeplink_call, info);
            }
        });
    }

    /**
     * Installs two SDK listeners. The web config's onStart is relayed as the web-view-close event,
     * and onResult relays scheme URLs. The login-state listener forwards wantsToLogin and
     * wantsToLogout. Each event reaches Lua only when its handle is not -1.
     */
    public static void registerScheme() {
        EngineFacade.getSharedEngine().setWebConfig(new TaskCallback() {
            @Override
            public void onStart() {
                Log.d(TAG, "ZenriTecAndroid webViewOnClose");
                if (webview_close_callback == -1) {
                    Log.d(TAG, "ZenriTecAndroid webViewOnClose webview_close_callback is -1");
                    return;
                }
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(webview_close_callback, "");
                    }
                });
            }

            @Override
            public void onResult(@org.jetbrains.annotations.Nullable String url, @org.jetbrains.annotations.Nullable JsBridgeResponse response) {
                // The URL is passed through UrlUtils.format before it is logged, cached or sent,
                // so Lua always sees the formatted form.
                String handleUrl = UrlUtils.format(url);
                Log.d(TAG, "ZenriTecAndroid handleURL:" + handleUrl);

                // no Lua handler yet: keep the url until registerSchemeCallBack
                if (scheme_url_callback == -1) {
                    scheme_url_cache = handleUrl;
                    // Only the caching branch hides the web view; once a handler is registered the
                    // view is left as it is.
                    EngineFacade.getSharedEngine().hideWebView();
                    return;
                }

                Map map = new HashMap();
                map.put("scheme", handleUrl);
                final String info = new JSONObject(map).toString();

                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scheme_url_callback, info);
                    }
                });
            }
        });

        AccountComponent.getComponent().setLoginStateListener(new LoginStateListener() {
            @Override
            public void wantsToLogin() {
                Log.d(TAG, "ZenriTecAndroid wantsToLogin");
                if (want_login_callback == -1) {
                    Log.d(TAG, "ZenriTecAndroid wantsToLogin want_login_callback is -1");
                    return;
                }
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(want_login_callback, "");
                    }
                });
            }

            @Override
            public void wantsToLogout() {
                Log.d(TAG, "ZenriTecAndroid wantsToLogout");
                if (want_logout_callback == -1) {
                    Log.d(TAG, "ZenriTecAndroid wantsToLogout want_logout_callback is -1");
                    return;
                }
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(want_logout_callback, "");
                    }
                });
            }
        });

    }

    /**
     * Sets all four handles, then delivers any scheme URL cached before registration exactly once
     * and clears the cache. The payload is built now, and the call is made on the GL thread.
     */
    public static void registerSchemeCallBack(int handleUrlCallback, int wantToLoginCallback, int wantToLogoutCallback, int webViewOnCloseCallback) {
        scheme_url_callback = handleUrlCallback;
        want_login_callback = wantToLoginCallback;
        want_logout_callback = wantToLogoutCallback;
        webview_close_callback = webViewOnCloseCallback;

        if (scheme_url_callback != -1 && !TextUtils.isEmpty(scheme_url_cache)) {
            Map map = new HashMap();
            map.put("scheme", scheme_url_cache);
            final String info = new JSONObject(map).toString();

            _context.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scheme_url_callback, info);
                }
            });
            scheme_url_cache = "";
        }

    }

    /**
     * Resets all four handles to -1. URLs that arrive afterward are cached again instead of sent.
     */
    public static void unregisterSchemeCallBack() {
        scheme_url_callback = -1;
        want_login_callback = -1;
        want_logout_callback = -1;
        webview_close_callback = -1;

    }

    public static void resetAccessToken() {
        AccountComponent accountComponent = AccountComponent.getComponent();
        accountComponent.resetAccessToken();
    }

    /**
     * Wraps the given tokens in an AccessTokenBean whose creation time and lifetime together end
     * at expiresAt, then passes it to the account component for userId.
     */
    public static void setAccessToken(String accessToken, String userId, int expiresAt, String region, String refreshToken) {
        AccessTokenBean bean = new AccessTokenBean();
        bean.setAccess_token(accessToken);
        bean.setRefresh_token(refreshToken);
        // Made now (or just before an expiry already past), so it runs out at expiresAt.
        bean.setCreate_time((int) Math.min(TimeUtils.now(), expiresAt - 1L));
        // Lifetime is expiresAt minus the creation time. With now 1000 and expiresAt 4600 that
        // gives 3600. With expiresAt 900 the creation time is 899, so the lifetime is 1.
        bean.setExpires_in(expiresAt - bean.getCreate_time());
        AccountComponent.getComponent().onTokenUpdated(bean, userId);
    }

    /**
     * Passes the current user id with fixed token strings and a fixed expiry through
     * setAccessToken.
     */
    public static void resetAccessRefreshToken() {
        String strUId = getCurrentUserId();

        String strAccessToken = "app accessToken";
        String strRefreshToken = "app refreshToken";
        String strRegion = "region";
        long lExpiresIn = 1704560503;

        setAccessToken(strAccessToken, strUId, (int) lExpiresIn, strRegion, strRefreshToken);

    }

    /**
     * Stores the uid and session pair; logoutWithBlock and cleanCacheUidSession reset it.
     */
    public static void setCacheUidSession(String uid, String session) {
        _cache_uid = uid;
        _cache_session = session;
    }

    public static void setUToken(String utoken) {
        AccountComponent.getComponent().setUToken(utoken);
    }

    /**
     * Always sends code and sub_code. Code 0 adds utoken and uid from the result, and any other
     * code adds msg instead.
     */
    public static void updateUtokenBySession(int type, String uid, String session, int appId, String extra, final int callback) {
        HttpAuthHelper.getInstance().requestUtokenBySession(type, uid, session, appId, extra, new HttpUTokenCallback() {
            @Override
            public void onResult(UTokenMessage message) {
                Log.d(TAG, "updateUtokenBySession result:" + message.code + " msg:" + message.message);
                Map map = new HashMap();
                map.put("code", message.code);
                map.put("sub_code", message.sub_code);
                if (message.code == 0) {
                    map.put("utoken", message.result.utoken);
                    map.put("uid", message.result.userid);
                } else {
                    map.put("msg", message.message);
                }
                final String info = new JSONObject(map).toString();
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, info);
                    }
                });
            }
        });
    }

    /**
     * Forwards the ticket to EduSdkLiteImpl only when both the channel check and hasHuaweiService
     * pass; otherwise it logs the mismatch.
     */
    public static void reportHuaweiProgress(String ticket) {
        if (MyApplication.getChannel().equals("") && hasHuaweiService()) {
            EduSdkLiteImpl.obtain().onTip(ticket);
        } else {
            Log.d(TAG, "reportHuaweiProgress failed channel not match");
        }
    }

    public static void showCollectBenefitViewIfPossible(int callback) {
    }

}
