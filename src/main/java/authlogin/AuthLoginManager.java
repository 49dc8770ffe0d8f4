package authlogin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.module.benefit.authlogin.ui.SelectAuthLoginAppsActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.AccountComponent;
import app.account.callback.SuccessListener;
import app.platform2.PlatformComponent;
import appinfo.SupportAppCache;
import authlogin.callback.AuthCallback;

/**
 * Auth login between sibling apps. The guest app (the one to sign in) opens the host app's
 * AccessTokenAuthActivity through the deep link {@code ihsdkauth://GUEST_APP_ID@access_token_auth}
 * (extra "app_info": the guest's package and app id); once the host's user agrees, the host hands
 * its account's access token back to the guest's ReceiveAccessTokenActivity through
 * {@code ihsdkauth://receive_access_token?accessToken=&udid=} (or {@code ?is_cancel=1}), which
 * trades it for a login ticket.
 */
public class AuthLoginManager {
    public static final String SCHEME = "ihsdkauth";
    public static final String HOST_AUTH = "access_token_auth";
    public static final String HOST_RECEIVE = "receive_access_token";

    private static final AuthLoginManager instance = new AuthLoginManager();

    /** Guest side: the game's callback of the running auth login, and the app chosen to ask. */
    @Nullable
    private SuccessListener callbackListener;
    @Nullable
    private SupportAppInfo selectedApp;
    /** Host side: the game's listener, the asking guest (app_info) and whether the user agreed. */
    @Nullable
    private AuthLoginListener authLoginListener;
    @Nullable
    private String appInfo;
    private boolean loginFlag;

    public static AuthLoginManager getInstance() {
        return instance;
    }

    public static boolean isTrueString(@Nullable String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    // ---- guest side ----

    /** The sibling apps installed here whose provider answers (those that can sign this app in). */
    public List<SupportAppInfo> getSupportApps() {
        List<SupportAppInfo> apps = new ArrayList<>();
        Map<String, SupportAppInfo> cache = SupportAppCache.getInstance().appInfos;
        if (cache != null) {
            for (SupportAppInfo info : cache.values()) {
                if (info != null && info.getProviderInfo() != null && info.getAppInfo() != null) {
                    apps.add(info);
                }
            }
        }
        return apps;
    }

    /** Starts an auth login: asks the only sibling app, or lets the user pick one. */
    public void authLogin(Context context, SuccessListener listener) {
        callbackListener = listener;
        List<SupportAppInfo> apps = getSupportApps();
        if (apps.isEmpty()) {
            callbackListener = null;
            listener.onFail(new FailMessage(200100, AccountErrorMessages.getErrorMessage(200100)));
        } else if (apps.size() == 1) {
            selectApp(apps.get(0));
            finishSelect();
        } else {
            Intent intent = new Intent(context, SelectAuthLoginAppsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Nullable
    public SuccessListener getCallbackListener() {
        return callbackListener;
    }

    public void selectApp(SupportAppInfo app) {
        selectedApp = app;
    }

    /** Opens the chosen app's auth page for this app. */
    public void finishSelect() {
        if (selectedApp == null) {
            return;
        }
        Context context = AppUtils.getApp();
        String guestAppId = AppConfig.INSTANCE.getSdkVersion();
        Map<String, String> info = new java.util.HashMap<>();
        info.put("package", context.getPackageName());
        info.put("appid", guestAppId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + "://" + guestAppId + "@" + HOST_AUTH));
        intent.setPackage(selectedApp.getPackageName());
        intent.putExtra("app_info", new JSONObject(info).toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        selectedApp = null;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            SuccessListener listener = callbackListener;
            callbackListener = null;
            if (listener != null) {
                listener.onFail(new FailMessage(200100, AccountErrorMessages.getErrorMessage(200100)));
            }
        }
    }

    public String getLoginType(@Nullable String loginInfo) {
        return field(loginInfo, "login_type");
    }

    public String getLoginExtra(@Nullable String loginInfo) {
        return field(loginInfo, "login_extra");
    }

    public String getLoginAlias(@Nullable String loginInfo) {
        return field(loginInfo, "login_alias");
    }

    // ---- host side ----

    public void setAuthLoginListener(@Nullable AuthLoginListener listener) {
        authLoginListener = listener;
    }

    /** Tells the game what the auth page decided: agreed, or a login is needed first. */
    @Nullable
    public AuthCallback getAuthCallback() {
        final AuthLoginListener listener = authLoginListener;
        if (listener == null) {
            return null;
        }
        return new AuthCallback() {
            @Override
            public void onCancel() {
                listener.onNeedLogin();
            }

            @Override
            public void onConfirm() {
                listener.onAgree();
            }
        };
    }

    public void setLoginFlag(boolean agreed) {
        loginFlag = agreed;
    }

    public void setAppInfo(@Nullable String appInfo) {
        this.appInfo = appInfo;
    }

    /** The asking guest's package: from app_info, else from the platform's app list by its id. */
    public String getAppPackage(@Nullable String appInfo) {
        String pkg = field(appInfo, "package");
        if (TextUtils.isEmpty(pkg)) {
            AppInfo app = PlatformComponent.getAppInfoMap().get(field(appInfo, "appid"));
            pkg = app == null ? "" : app.getApp_scheme();
        }
        return pkg;
    }

    /** The user agreed: hand the access token to the guest now if someone is logged in here. */
    public void startLogin() {
        if (loginFlag && !TextUtils.isEmpty(AccountComponent.getComponent().getUserId())) {
            sendAccessToken();
        }
    }

    /** Fetches the logged-in account's access token and hands it to the waiting guest app. */
    public void sendAccessToken() {
        final String guest = getAppPackage(appInfo);
        if (TextUtils.isEmpty(guest)) {
            return;
        }
        AccountComponent.getComponent().onLoginResult(false, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage message) {
                Map<String, String> login = new java.util.HashMap<>();
                login.put("login_type", String.valueOf(AccountComponent.getComponent().getLoginType()));
                reply(guest, "accessToken=" + Uri.encode(message.getToken()) + "&udid=" + Uri.encode(message.getUserid()),
                        new JSONObject(login).toString());
            }

            @Override
            public void onFail(FailMessage failMessage) {
                LogUtils.logError(failMessage.getMessage());
            }
        });
        appInfo = null;
        loginFlag = false;
    }

    /** The user declined: the waiting guest is told, and the request is forgotten. */
    public void clearAuthState() {
        String guest = getAppPackage(appInfo);
        if (!TextUtils.isEmpty(guest)) {
            reply(guest, "is_cancel=1", null);
        }
        appInfo = null;
        loginFlag = false;
    }

    private void reply(String guestPackage, String query, @Nullable String loginInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + "://" + HOST_RECEIVE + "?" + query));
        intent.setPackage(guestPackage);
        if (loginInfo != null) {
            intent.putExtra("login_info", loginInfo);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppUtils.getApp().startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }

    private static String field(@Nullable String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
