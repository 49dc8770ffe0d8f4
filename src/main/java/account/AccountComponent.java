package account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.account.model.account.AccountInfoBean;
import com.zenritec.sdk.lib.account.model.history.LoginOrderResultBean;
import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import accountstore.AccountProvider;
import app.account.callback.ActivityResultHandler;
import app.account.callback.ActivityResultReceiver;
import app.account.callback.AuthorizeHandler;
import app.account.callback.ReleaseHandler;
import app.account.callback.SuccessListener;
import app.history.UserListListener;
import app.login.OrientationType;
import app.http.ObservableExtensionsKt;
import app.network2.ApiClient;
import app.prefs.SpHelper;
import app.qrlogin.OttLoginCallback;
import app.qrlogin.QrLoginController;
import app.router2.Router;
import broadcast.LocalBroadcastHelper;
import callback.FailableCallback;
import helper.DeviceTypeHelper;
import io.reactivex.Observable;
import listener.AccountListener;
import loginhandler.LoginConfigProvider;
import loginstate.LoginStateListener;
import observer.AccountObserver;
import org.cocos2dx.lua.ZenriTecAndroid;
import qrcode.QrCodeCallback;
import token.AccountTokenListener;
import verifycode.EmailCodeType;
import verifycode.SmsCodeType;

/**
 * The SDK's account module: holds the logged-in account (kept across starts), talks to the account
 * backend ({@link AccountService}) for codes, logins, sign-ups, binds and the app access token,
 * runs third-party sign-in through the channel handlers registered under {@link AuthorizeHandler},
 * and announces every login ("account_login_action", "ih_sdk_action_login_success") and logout
 * ("account_logout_action"). {@link #getService()} is its activity part: results, intents and
 * release are passed on to the channel handlers.
 * <p>
 * Callers reach the one instance under several names (getComponent, getInstance, instance, ...).
 */
public class AccountComponent implements AccountManager, ActivityResultReceiver, ReleaseHandler {

    private static final String TAG = "IHAccountComponent";
    private static final String SP_NAME = "ih_sdk_account";
    private static final String KEY_ACCOUNT = "current_account";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_REAL_NAME = "real_name";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_INACTIVE_EMAIL = "inactive_email";
    /** Channel keys of the third-party sign-in handlers (WeChat, QQ, Huawei). */
    private static final String[] CHANNELS = {"3", "4", "9"};
    private static final String HUAWEI_CHANNEL = "9";

    public static final AccountComponent instance = new AccountComponent();
    public static final AccountComponent accountSDK = instance;
    public static final AccountComponent accountManager = instance;
    public static final AccountComponent accountComponent = instance;

    public static AccountComponent getComponent() {
        return instance;
    }

    public static AccountComponent getInstance() {
        return instance;
    }

    public static AccountComponent instance() {
        return instance;
    }

    public static AccountComponent obtain() {
        return instance;
    }

    public static AccountComponent get() {
        return instance;
    }

    public static AccountComponent getManager() {
        return instance;
    }

    /**
     * The activity part: onActivityResult, release, handleIntent and destroy.
     */
    public static AccountComponent getService() {
        return instance;
    }

    /** For callers that spell the accessor AccountComponent.Instances.getInstance(). */
    public static final class Instances {
        public static AccountComponent getInstance() {
            return instance;
        }
    }

    /** For Java callers that spell the accessor AccountComponent.Companion.getInstance(). */
    public static final class Companion {
        public static AccountComponent getInstance() {
            return instance;
        }
    }

    private final Gson gson = new Gson();
    private final List<AccountTokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private final List<AccountObserver> observers = new CopyOnWriteArrayList<>();

    private Context context;
    @Nullable
    private IHAccountBean currentAccount;
    @Nullable
    private String nickname;
    private boolean realNameVerified;
    private int loginType;
    private boolean privacyDialogDisabled;
    @Nullable
    private LoginConfigProvider loginConfigProvider;
    @Nullable
    private LoginStateListener loginStateListener;
    /** The QR login running now, stopped by setSessionId with its channel. */
    @Nullable
    private QrLoginController runningQrLogin;

    private AccountComponent() {
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * Keeps the application context and brings back the account stored by the last run.
     */
    @Override
    public void initialize(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SpHelper sp = prefs();
        String json = sp.getString(KEY_ACCOUNT, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                currentAccount = gson.fromJson(json, IHAccountBean.class);
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "stored account unreadable: " + e.getMessage());
                sp.remove(KEY_ACCOUNT);
            }
        }
        nickname = sp.getString(KEY_NICKNAME, "");
        realNameVerified = sp.getBoolean(KEY_REAL_NAME, false);
        loginType = sp.getInt(KEY_LOGIN_TYPE, 0);
    }

    @Override
    public void destroy() {
        cancelQrLogin();
        tokenListeners.clear();
        observers.clear();
    }

    @NonNull
    @Override
    public String getLogTag() {
        return TAG;
    }

    public Context getContext() {
        return context;
    }

    // ---------------------------------------------------------------- activity part

    /**
     * Passes the result to every channel handler that takes activity results; each ignores
     * request codes it does not own.
     */
    @Override
    public void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        for (String channel : CHANNELS) {
            AuthorizeHandler handler = handler(channel);
            if (handler instanceof ActivityResultReceiver) {
                ((ActivityResultReceiver) handler).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void release(@NonNull FragmentActivity activity) {
        for (String channel : CHANNELS) {
            AuthorizeHandler handler = handler(channel);
            if (handler instanceof ReleaseHandler) {
                handler.onCreate(activity.getApplicationContext());
                ((ReleaseHandler) handler).release(activity);
            }
        }
    }

    /**
     * True when a channel handler took the intent (for example a deep link from the Huawei
     * education center); false leaves it to the caller.
     */
    public boolean handleIntent(@NonNull Activity activity, @NonNull Intent intent) {
        AuthorizeHandler handler = handler(HUAWEI_CHANNEL);
        if (handler instanceof ActivityResultHandler) {
            return ((ActivityResultHandler) handler).handleActivityResult(activity, intent);
        }
        return false;
    }

    // ---------------------------------------------------------------- state

    /** Whether an account is logged in. */
    @Override
    public boolean isHwAccountBound() {
        IHAccountBean account = currentAccount;
        return account != null && !TextUtils.isEmpty(account.getUserid()) && !TextUtils.isEmpty(account.getUToken());
    }

    /** Logs the account out (see onLogout); false when none was logged in. */
    @Override
    public boolean logout() {
        boolean wasLoggedIn = isHwAccountBound();
        onLogout();
        return wasLoggedIn;
    }

    @Nullable
    public String getUserId() {
        return isHwAccountBound() ? currentAccount.getUserid() : null;
    }

    @Override
    public void setUserId(@NonNull String userID) {
        if (currentAccount != null) {
            currentAccount.setUserid(userID);
            saveAccount();
        }
    }

    @NonNull
    @Override
    public String getUserToken() {
        IHAccountBean account = currentAccount;
        return account != null && account.getUToken() != null ? account.getUToken() : "";
    }

    /** The app access token of the logged-in account, or null. */
    @Override
    public String getToken() {
        return isHwAccountBound() ? currentAccount.getAppAccessToken() : null;
    }

    @Nullable
    @Override
    public IHAccountBean getCurrentAccount() {
        return isHwAccountBound() ? currentAccount : null;
    }

    @Nullable
    @Override
    public IHAccountBean getAccount() {
        return getCurrentAccount();
    }

    @Nullable
    @Override
    public String getNickname() {
        return isHwAccountBound() && !TextUtils.isEmpty(nickname) ? nickname : null;
    }

    /** The host app's name, as SdkInitializer stored it (AppConfig.brand). */
    public String getBrand() {
        return AppConfig.INSTANCE.getBrand();
    }

    /**
     * The logged-in account's region, else the region the platform lookup stored, else "".
     */
    @NonNull
    public String getRegion() {
        IHAccountBean account = getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.getAppRegion())) {
            return account.getAppRegion();
        }
        String region = AppConfig.INSTANCE.getDeviceToken();
        return region != null ? region : "";
    }

    @Override
    public boolean isRealNameVerified() {
        return isHwAccountBound() && realNameVerified;
    }

    /** True for the token of the logged-in account, or for no token while logged in. */
    @Override
    public boolean isTokenValid(@Nullable String token) {
        return isHwAccountBound() && (TextUtils.isEmpty(token) || token.equals(currentAccount.getUToken()));
    }

    @Override
    public void setLoginType(int type) {
        loginType = type;
        prefs().putInt(KEY_LOGIN_TYPE, type);
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    /** While true the privacy module does not show its own dialog (a login page shows the terms). */
    public boolean isPrivacyDialogDisabled() {
        return privacyDialogDisabled;
    }

    public void setPrivacyDialogDisabled(boolean disabled) {
        privacyDialogDisabled = disabled;
    }

    /** The login way the login screens run now (set by login.AccountManager), or null. */
    @Nullable
    public LoginConfigProvider loginConfigProvider() {
        return loginConfigProvider;
    }

    public void setLoginConfigProvider(@Nullable LoginConfigProvider provider) {
        loginConfigProvider = provider;
    }

    /** How the login screens are laid out: the running login's config, else by the screen. */
    @NonNull
    public OrientationType orientation() {
        IHLoginConfig config = loginConfigProvider != null ? loginConfigProvider.loginConfig() : null;
        if (config != null && config.getOrientationType() != null) {
            return config.getOrientationType();
        }
        return DeviceTypeHelper.isLandscape() ? OrientationType.Landscape : OrientationType.Portrait;
    }

    @Override
    public void registerObserver(@NonNull AccountObserver accountObserver) {
        if (!observers.contains(accountObserver)) {
            observers.add(accountObserver);
        }
    }

    @Override
    public void registerTokenListener(AccountTokenListener listener) {
        if (listener != null && !tokenListeners.contains(listener)) {
            tokenListeners.add(listener);
        }
    }

    // ---------------------------------------------------------------- session and token

    /**
     * Stores a new access token for the account it belongs to and tells the token listeners it is
     * fresh.
     */
    @Override
    public void onTokenUpdated(AccessTokenBean newBean, String userId) {
        IHAccountBean account = currentAccount;
        if (newBean == null || account == null || (userId != null && !userId.equals(account.getUserid()))) {
            return;
        }
        account.setAppAccessToken(newBean.getAccess_token());
        if (!TextUtils.isEmpty(newBean.getRefresh_token())) {
            account.setAppRefreshToken(newBean.getRefresh_token());
        }
        account.setAppTokenExpiresIn(newBean.getExpires_in());
        account.setAppTokenCreateTime(newBean.getCreate_time() > 0 ? newBean.getCreate_time() : (int) TimeUtils.now());
        saveAccount();
        notifyTokenListeners(false);
    }

    /**
     * Answers the access token of the logged-in account (ResultMessage.token, expire), fetching a
     * new one when there is none, it has run out, or enforceRefresh asks for it.
     */
    @Override
    public void onLoginResult(boolean enforceRefresh, SuccessListener listener) {
        if (!isHwAccountBound()) {
            fail(listener, AccountErrorMessages.WRONG_TOKEN);
            return;
        }
        final IHAccountBean account = currentAccount;
        if (!enforceRefresh && isAccessTokenFresh(account)) {
            if (listener != null) {
                listener.onSuccess(tokenMessage(account));
            }
            return;
        }
        final String userId = account.getUserid();
        subscribe(service().getAccessToken(userId, account.getUToken()), new FailableCallback<AccessTokenBean>() {
            @Override
            public void onSuccess(@Nullable AccessTokenBean data) {
                if (data == null || TextUtils.isEmpty(data.getAccess_token())) {
                    fail(listener, AccountErrorMessages.UNKNOWN_ERROR);
                    return;
                }
                onTokenUpdated(data, userId);
                if (listener != null) {
                    listener.onSuccess(tokenMessage(currentAccount != null ? currentAccount : account));
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                if (failure.getCode() == AccountErrorMessages.TOKEN_EXPIRED || failure.getCode() == AccountErrorMessages.WRONG_TOKEN) {
                    notifyTokenListeners(true);
                }
                fail(listener, failure);
            }
        });
    }

    /**
     * Renews the access token with the refresh token; when that is missing or refused the token
     * listeners are told a new login is needed.
     */
    @Override
    public void refreshToken() {
        final IHAccountBean account = getCurrentAccount();
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(account.getAppRefreshToken())) {
            notifyTokenListeners(true);
            return;
        }
        final String userId = account.getUserid();
        subscribe(service().refreshAccessToken(userId, account.getAppRefreshToken()), new FailableCallback<AccessTokenBean>() {
            @Override
            public void onSuccess(@Nullable AccessTokenBean data) {
                if (data != null && !TextUtils.isEmpty(data.getAccess_token())) {
                    onTokenUpdated(data, userId);
                } else {
                    notifyTokenListeners(true);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                notifyTokenListeners(true);
            }
        });
    }

    /**
     * Logs the account out at the backend (the answer is not awaited) and ends the session here.
     */
    @Override
    public void onLogout() {
        IHAccountBean account = getCurrentAccount();
        if (account != null) {
            subscribe(service().logout(account.getUserid(), account.getUToken()), null);
        }
        clearSession();
    }

    /**
     * Ends the session on this device: forgets the account and announces the logout.
     */
    @Override
    public void clearSession() {
        boolean wasLoggedIn = isHwAccountBound();
        clearAccountCache();
        if (wasLoggedIn) {
            LocalBroadcastHelper.getInstance().sendAction("account_logout_action");
            notifyObservers(null);
        }
    }

    /**
     * Forgets the stored account without announcing anything.
     */
    @Override
    public void clearAccountCache() {
        currentAccount = null;
        nickname = "";
        realNameVerified = false;
        SpHelper sp = prefs();
        sp.remove(KEY_ACCOUNT);
        sp.remove(KEY_NICKNAME);
        sp.remove(KEY_REAL_NAME);
    }

    /**
     * Drops what a login in progress left behind: the running QR login and the login type.
     */
    public void resetLoginState() {
        cancelQrLogin();
        setLoginType(0);
    }

    /**
     * Stops the QR login of the given channel if it is the one running.
     */
    @Override
    public void setSessionId(@Nullable String sessionId) {
        if (sessionId != null && runningQrLogin != null && runningQrLogin == handler(sessionId)) {
            cancelQrLogin();
        }
    }

    /**
     * Checks, once the app is up, whether an email sign-up waiting for its activation mail has
     * been activated; if so the account is logged in and the game told (emailSignupSucceed).
     */
    public void scheduleSignupCheck() {
        if (TextUtils.isEmpty(getInactiveEmail()) || isHwAccountBound()) {
            return;
        }
        checkEmailSignupStatus(null, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage message) {
                ZenriTecAndroid.emailSignupSucceed(message);
            }

            @Override
            public void onFail(FailMessage failMessage) {
            }
        });
    }

    /**
     * Asks whether the email sign-up waiting for its activation mail has been activated: if so the
     * account is logged in and answered, else EMAIL_NOT_VERIFY.
     */
    public void checkEmailSignupStatus(@Nullable FragmentActivity activity, @Nullable SuccessListener listener) {
        final String email = getInactiveEmail();
        if (empty(listener, email)) {
            return;
        }
        subscribe(service().emailSignupStatus(email), new FailableCallback<AccountInfoBean>() {
            @Override
            public void onSuccess(@Nullable AccountInfoBean data) {
                if (data != null && !TextUtils.isEmpty(data.getUserid()) && !TextUtils.isEmpty(data.getUtoken())) {
                    clearInactiveEmail();
                    loggedIn(data, listener);
                } else {
                    fail(listener, AccountErrorMessages.EMAIL_NOT_VERIFY);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                LogUtils.debug(TAG, "signup check: " + failure.getMessage());
                fail(listener, failure);
            }
        });
    }

    /** The email of the sign-up waiting for its activation mail, or "". */
    @NonNull
    public String getInactiveEmail() {
        return prefs().getString(KEY_INACTIVE_EMAIL, "");
    }

    public void clearInactiveEmail() {
        prefs().remove(KEY_INACTIVE_EMAIL);
    }

    // ---------------------------------------------------------------- codes

    /** Sends an SMS code. */
    @Override
    public void bindThirdParty(@Nullable SmsCodeType type, @Nullable String mobile, @Nullable SuccessListener listener) {
        if (empty(listener, mobile)) {
            return;
        }
        plain(service().sendSms(mobile, codeOf(type), 0), listener);
    }

    /** Sends the code by a voice call. */
    @Override
    public void rebindAccount(@Nullable SmsCodeType type, @Nullable String mobile, @Nullable SuccessListener listener) {
        if (empty(listener, mobile)) {
            return;
        }
        plain(service().sendSms(mobile, codeOf(type), 1), listener);
    }

    /** Sends an email code. */
    @Override
    public void unbindAccount(@Nullable EmailCodeType type, @Nullable String email, @Nullable SuccessListener listener) {
        sendEmailCode(type, email, listener);
    }

    /** Sends an email code. */
    public void sendEmailCode(@Nullable EmailCodeType type, @Nullable String email, @Nullable SuccessListener listener) {
        if (empty(listener, email)) {
            return;
        }
        plain(service().sendEmailCode(email, type == null ? EmailCodeType.IHEmailCodeTypeOther.value : type.value), listener);
    }

    /** Checks an email code. */
    @Override
    public void sendSmsCode(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, email, code)) {
            return;
        }
        plain(service().verifyEmailCode(email, code), listener);
    }

    /** Sends the activation mail of the email sign-up waiting for it again. */
    @Override
    public void showAccountCenter(@NonNull FragmentActivity activity, @Nullable SuccessListener listener) {
        String email = prefs().getString(KEY_INACTIVE_EMAIL, "");
        if (empty(listener, email)) {
            return;
        }
        plain(service().resendVerifyEmail(email), listener);
    }

    // ---------------------------------------------------------------- logins and sign-ups

    /** Logs in with an SMS code (a new number gets an account). */
    @Override
    public void loginWithPhone(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, mobile, code)) {
            return;
        }
        login(service().loginWithSms(mobile, code), listener);
    }

    /** Logs in with mobile and password (plus a code when the backend asked for one). */
    @Override
    public void loginWithPassword(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, mobile, password)) {
            return;
        }
        login(service().loginWithPassword(mobile, password, code == null ? "" : code), listener);
    }

    /** Logs in with mobile and password. */
    @Override
    public void showWebLogin(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String password, @Nullable SuccessListener listener) {
        loginWithPassword(activity, mobile, password, null, listener);
    }

    /** The old password login. */
    @Override
    public void loginLegacy(@Nullable String account, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, account, password)) {
            return;
        }
        login(service().loginWithPassword(account, password, code == null ? "" : code), listener);
    }

    /** Signs up with mobile, SMS code and password. */
    @Override
    public void registerWithPhone(@NonNull FragmentActivity activity, @Nullable String phone, @Nullable String code, @Nullable String password, @Nullable SuccessListener listener) {
        if (empty(listener, phone, code, password)) {
            return;
        }
        login(service().registerWithMobile(phone, code, password), listener);
    }

    /** Signs up with mobile and SMS code only. */
    @Override
    public void showPrivacyDialog(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, mobile, code)) {
            return;
        }
        login(service().registerWithMobile(mobile, code, ""), listener);
    }

    /** Logs in with email and password. */
    @Override
    public void sendEmailCode(@Nullable String email, @Nullable String password, @Nullable SuccessListener listener) {
        loginWithEmail(email, password, listener);
    }

    /** Logs in with email and password. */
    public void loginWithEmail(@Nullable String email, @Nullable String password, @Nullable SuccessListener listener) {
        if (empty(listener, email, password)) {
            return;
        }
        login(service().loginWithEmail(email, password), listener);
    }

    /** Sets a new password for an email account with the code mailed to it. */
    @Override
    public void loginWithEmail(@Nullable String email, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, email, password, code)) {
            return;
        }
        plain(service().resetPasswordWithEmail(email, password, code), listener);
    }

    /** Logs in with email and the code mailed to it. */
    @Override
    public void bindPhone(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, email, code)) {
            return;
        }
        login(service().loginWithEmailCode(email, code), listener);
    }

    /** Signs up with email and password; the account waits for its activation mail. */
    @Override
    public void verifyEmail(@Nullable String email, @Nullable String password, @Nullable SuccessListener listener) {
        registerEmail(email, password, "", 0, listener);
    }

    /** Signs up with email and password under COPPA rules. */
    @Override
    public void resetPassword(@NonNull FragmentActivity activity, @Nullable String email, @Nullable String password, @Nullable SuccessListener listener) {
        registerEmail(email, password, "", 1, listener);
    }

    /** Signs up with email, password and the code mailed to it. */
    @Override
    public void registerWithEmail(@Nullable String email, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener) {
        registerEmail(email, password, code, 0, listener);
    }

    /** Changes the password of the logged-in account. */
    @Override
    public void changeEmail(@Nullable String oldPassword, @Nullable String newPassword, @Nullable SuccessListener listener) {
        IHAccountBean account = getCurrentAccount();
        if (account == null) {
            fail(listener, AccountErrorMessages.WRONG_TOKEN);
            return;
        }
        if (empty(listener, oldPassword, newPassword)) {
            return;
        }
        plain(service().changePassword(account.getUserid(), account.getUToken(), oldPassword, newPassword), listener);
    }

    /** Whether an account exists for the name: success if so, USER_NOT_EXIST if not. */
    public void checkAccountExists(@Nullable String account, @Nullable SuccessListener listener) {
        if (empty(listener, account)) {
            return;
        }
        subscribe(service().accountExists(account), new FailableCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    if (listener != null) {
                        listener.onSuccess(new ResultMessage(AccountErrorMessages.SUCCESS, "success"));
                    }
                } else {
                    fail(listener, AccountErrorMessages.USER_NOT_EXIST);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                fail(listener, failure);
            }
        });
    }

    @Override
    public void request(@Nullable String account, @Nullable SuccessListener listener) {
        checkAccountExists(account, listener);
    }

    // ---------------------------------------------------------------- names the game's bridge calls

    /** Sends an SMS code. */
    public void sendSms(@Nullable SmsCodeType type, @Nullable String mobile, @Nullable SuccessListener listener) {
        bindThirdParty(type, mobile, listener);
    }

    /** Sends the code by a voice call. */
    public void sendAudioSms(@Nullable SmsCodeType type, @Nullable String mobile, @Nullable SuccessListener listener) {
        rebindAccount(type, mobile, listener);
    }

    public void verifyEmailCode(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener) {
        sendSmsCode(email, code, listener);
    }

    public void quickLoginWithEmail(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener) {
        bindPhone(email, code, listener);
    }

    public void resetPasswordWithEmail(@Nullable String email, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener) {
        loginWithEmail(email, password, code, listener);
    }

    public void signupWithEmail(@Nullable String email, @Nullable String password, @Nullable SuccessListener listener) {
        verifyEmail(email, password, listener);
    }

    public void resendVerifyEmail(@NonNull FragmentActivity activity, @Nullable SuccessListener listener) {
        showAccountCenter(activity, listener);
    }

    public void quickLoginWithMobile(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        loginWithPhone(activity, mobile, code, listener);
    }

    public void loginWithMobile(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        loginWithPhone(activity, mobile, code, listener);
    }

    public void loginWithPassword(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String password, @Nullable SuccessListener listener) {
        loginWithPassword(activity, mobile, password, null, listener);
    }

    public void signupWithMobile(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable String password, @Nullable SuccessListener listener) {
        registerWithPhone(activity, mobile, code, password, listener);
    }

    public void signupWithMobileFast(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        showPrivacyDialog(activity, mobile, code, listener);
    }

    public void thirdBindMobile(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        changePassword(activity, mobile, code, listener);
    }

    /** Sets a new password for a mobile account with the SMS code sent to it, and logs it in. */
    public void resetPassword(@Nullable String mobile, @Nullable String newPassword, @Nullable String code, @Nullable SuccessListener listener) {
        if (empty(listener, mobile, newPassword, code)) {
            return;
        }
        login(service().resetPasswordWithMobile(mobile, newPassword, code), listener);
    }

    /** Logs in with the pass ticket an earlier login answered. */
    public void setPassByTicket(@Nullable String ticket, @Nullable SuccessListener listener) {
        if (empty(listener, ticket)) {
            return;
        }
        login(service().loginWithTicket(ticket), listener);
    }

    /** The host's listener for pages that ask for a login or a logout. */
    public void setLoginStateListener(@Nullable LoginStateListener listener) {
        loginStateListener = listener;
    }

    @Nullable
    public LoginStateListener getListener() {
        return loginStateListener;
    }

    /** Confirms the sign-up of the account a third-party login of that channel made, by its ticket. */
    public void registerWithThirdFirst(@Nullable String channel, @Nullable String ticket, @Nullable SuccessListener listener) {
        if (empty(listener, channel, ticket)) {
            return;
        }
        login(service().registerWithThird(channel, ticket), listener);
    }

    /** Answers the access token (ResultMessage.token), fetching one when needed or when forced. */
    public void fetchAccessToken(boolean enforceRefresh, @Nullable SuccessListener listener) {
        onLoginResult(enforceRefresh, listener);
    }

    /** Drops the stored access token, so the next fetchAccessToken asks the backend for a new one. */
    public void resetAccessToken() {
        IHAccountBean account = getCurrentAccount();
        if (account != null) {
            account.setAppAccessToken(null);
            account.setAppRefreshToken(null);
            account.setAppTokenExpiresIn(0);
            account.setAppTokenCreateTime(0);
            saveAccount();
        }
    }

    /** Replaces the user token of the logged-in account (the game got a new one). */
    public void setUToken(@Nullable String uToken) {
        IHAccountBean account = getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(uToken)) {
            account.setUToken(uToken);
            saveAccount();
        }
    }

    /** The game has finished its part of a login (with the user token it got, if any). */
    public void finishedLogin(@Nullable String uToken) {
        setUToken(uToken);
    }

    // ---------------------------------------------------------------- third-party

    /** Signs in with the channel's app, then logs in with what it handed back. */
    @Override
    public void loginWithThirdParty(@NonNull FragmentActivity activity, @NonNull String channel, @Nullable SuccessListener listener) {
        authorize(activity, channel, new ThirdLogin(channel, listener, null, null));
    }

    /** As loginWithThirdParty. */
    @Override
    public void updateProfile(@NonNull FragmentActivity activity, @NonNull String channel, boolean loginOnly, @Nullable SuccessListener listener) {
        loginWithThirdParty(activity, channel, listener);
    }

    /** Signs in with Huawei. */
    @Override
    public void authorizeHuawei(@Nullable FragmentActivity activity, @NonNull SuccessListener listener) {
        if (activity == null) {
            fail(listener, AccountErrorMessages.PARAM_ERROR);
            return;
        }
        loginWithThirdParty(activity, HUAWEI_CHANNEL, listener);
    }

    /** Logs in with a token the host got from a channel itself (uid is the channel's open id). */
    @Override
    public void loginWithToken(@Nullable String channel, @Nullable String token, @Nullable String uid, @Nullable SuccessListener listener) {
        if (empty(listener, channel, token)) {
            return;
        }
        login(service().loginWithThird(channel, token, "", uid == null ? "" : uid, ""), listener);
    }

    /** Logs in with a QQ access token and open id. */
    @Override
    public void loginWithQq(@NonNull FragmentActivity activity, @Nullable String token, @Nullable String uid, @Nullable SuccessListener listener) {
        loginWithToken("4", token, uid, listener);
    }

    /**
     * Logs in by the channel's QR code (the code goes to qrCallback); the scan's result logs in.
     */
    @Override
    public void showLoginPage(@NonNull FragmentActivity activity, @Nullable String channel, boolean loginOnly, @Nullable QrCodeCallback qrCallback, @Nullable SuccessListener listener) {
        qrAuthorize(activity, channel, qrCallback, new ThirdLogin(channel, listener, null, null));
    }

    /** Binds a mobile number to the logged-in (third-party) account. */
    @Override
    public void changePassword(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable SuccessListener listener) {
        bindMobile(mobile, code, listener);
    }

    /** Binds a mobile number to the logged-in account. */
    @Override
    public void loginWithWechat(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @NonNull SuccessListener listener) {
        bindMobile(mobile, code, listener);
    }

    /** Binds a mobile number to the logged-in account (the bind dialog's submit). */
    @Override
    public void launchPurchase(@NonNull FragmentActivity activity, @NonNull String channel, @Nullable String mobile, @Nullable String code, @Nullable QrCodeCallback qrCallback, @NonNull SuccessListener listener) {
        bindMobile(mobile, code, listener);
    }

    /**
     * Logs in by WeChat QR code and binds the mobile number to that account.
     */
    @Override
    public void loginWithOneKey(@NonNull FragmentActivity activity, @Nullable String mobile, @Nullable String code, @Nullable QrCodeCallback qrCallback, @NonNull SuccessListener listener) {
        if (empty(listener, mobile, code)) {
            return;
        }
        qrAuthorize(activity, "3", qrCallback, new ThirdLogin("3", listener, mobile, code));
    }

    /** Answers the bound third-party accounts of the logged-in account. */
    @Override
    public void addAccountListener(@NonNull AccountListener accountListener) {
        IHAccountBean account = getCurrentAccount();
        if (account == null) {
            accountListener.onFailure(failMessage(AccountErrorMessages.WRONG_TOKEN));
            return;
        }
        subscribe(service().thirdAccounts(account.getUserid(), account.getUToken()), new FailableCallback<List<ThirdPartyInfo>>() {
            @Override
            public void onSuccess(@Nullable List<ThirdPartyInfo> data) {
                accountListener.onSuccess(data);
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                accountListener.onFailure(toFail(failure));
            }
        });
    }

    /** The accounts that logged in on this device before. */
    @Override
    public void loadUsers(@NonNull UserListListener listener) {
        subscribe(service().loginHistory(DeviceUtils.INSTANCE.getDeviceId()), new FailableCallback<LoginOrderResultBean>() {
            @Override
            public void onSuccess(@Nullable LoginOrderResultBean data) {
                listener.onUsersLoaded(data == null ? null : data.toIHHistoryUserList(), null);
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                listener.onUsersLoaded(null, null);
            }
        });
    }

    /** Asks for the address an OTT login shows as a QR code. */
    @Override
    public void fetchConfig(@Nullable OttLoginCallback callback, @Nullable SuccessListener listener) {
        subscribe(service().ottLoginUrl(), new FailableCallback<OttLoginUrlbean>() {
            @Override
            public void onSuccess(@Nullable OttLoginUrlbean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                if (callback != null) {
                    callback.onFailure(toFail(failure));
                }
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private void registerEmail(String email, String password, String code, int coppa, SuccessListener listener) {
        if (empty(listener, email, password)) {
            return;
        }
        subscribe(service().registerWithEmail(email, password, code == null ? "" : code, coppa), new FailableCallback<AccountInfoBean>() {
            @Override
            public void onSuccess(@Nullable AccountInfoBean data) {
                if (data != null && !TextUtils.isEmpty(data.getUtoken())) {
                    loggedIn(data, listener);
                    return;
                }
                // Not active until the mail's link is opened: remembered for scheduleSignupCheck.
                prefs().putString(KEY_INACTIVE_EMAIL, email);
                if (listener != null) {
                    ResultMessage message = new ResultMessage(AccountErrorMessages.EMAIL_NOT_VERIFY,
                            AccountErrorMessages.getErrorMessage(AccountErrorMessages.EMAIL_NOT_VERIFY));
                    listener.onSuccess(message);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                fail(listener, failure);
            }
        });
    }

    private void bindMobile(String mobile, String code, SuccessListener listener) {
        IHAccountBean account = getCurrentAccount();
        if (account == null) {
            fail(listener, AccountErrorMessages.WRONG_TOKEN);
            return;
        }
        if (empty(listener, mobile, code)) {
            return;
        }
        login(service().bindMobile(account.getUserid(), account.getUToken(), mobile, code), listener);
    }

    /** Runs the channel's sign-in; its result goes to next. */
    private void authorize(FragmentActivity activity, String channel, SuccessListener next) {
        AuthorizeHandler handler = handler(channel);
        if (handler == null) {
            fail(next, AccountErrorMessages.THIRD_NOT_INTEGRATED);
            return;
        }
        handler.onCreate(activity.getApplicationContext());
        handler.authorize(activity, next);
    }

    /** Runs the channel's QR sign-in; its result goes to next. */
    private void qrAuthorize(FragmentActivity activity, String channel, QrCodeCallback qrCallback, SuccessListener next) {
        AuthorizeHandler handler = channel == null ? null : handler(channel);
        if (!(handler instanceof QrLoginController)) {
            fail(next, AccountErrorMessages.THIRD_NOT_INTEGRATED);
            return;
        }
        cancelQrLogin();
        handler.onCreate(activity.getApplicationContext());
        runningQrLogin = (QrLoginController) handler;
        runningQrLogin.loginWithQRCode(activity, qrCallback, next);
    }

    private void cancelQrLogin() {
        QrLoginController running = runningQrLogin;
        runningQrLogin = null;
        if (running != null) {
            running.cancelQRcodeLogin();
        }
    }

    /**
     * The sign-in handler of a channel, or null when the build has none (a handler whose SDK
     * cannot load counts as none).
     */
    @Nullable
    private AuthorizeHandler handler(String channel) {
        try {
            return Router.INSTANCE.get(channel, AuthorizeHandler.class);
        } catch (Throwable e) {
            LogUtils.error(TAG, "no handler for channel " + channel + ": " + e);
            return null;
        }
    }

    /** A third-party sign-in's result, logged in at the backend (then a mobile bound, if given). */
    private final class ThirdLogin implements SuccessListener {
        private final String channel;
        private final SuccessListener listener;
        private final String mobile;
        private final String code;

        ThirdLogin(String channel, SuccessListener listener, String mobile, String code) {
            this.channel = channel;
            this.listener = listener;
            this.mobile = mobile;
            this.code = code;
        }

        @Override
        public void onSuccess(ResultMessage message) {
            runningQrLogin = null;
            if (message == null) {
                fail(listener, AccountErrorMessages.AUTH_FAILED);
                return;
            }
            setLoginType(parseInt(channel));
            Observable<ZenriTecHttpResponse<AccountInfoBean>> call = service().loginWithThird(channel, nonNull(message.getToken()),
                    nonNull(message.getTokenCode()), nonNull(message.getOpenId()), nonNull(message.getUnionId()));
            SuccessListener target = mobile == null ? listener : new SuccessListener() {
                @Override
                public void onSuccess(ResultMessage result) {
                    bindMobile(mobile, code, listener);
                }

                @Override
                public void onFail(FailMessage failMessage) {
                    fail(listener, failMessage);
                }
            };
            login(call, target);
        }

        @Override
        public void onFail(FailMessage failMessage) {
            runningQrLogin = null;
            fail(listener, failMessage);
        }
    }

    /** A call answering an account: on success the account is logged in. */
    private void login(Observable<ZenriTecHttpResponse<AccountInfoBean>> call, SuccessListener listener) {
        subscribe(call, new FailableCallback<AccountInfoBean>() {
            @Override
            public void onSuccess(@Nullable AccountInfoBean data) {
                if (data == null || TextUtils.isEmpty(data.getUserid()) || TextUtils.isEmpty(data.getUtoken())) {
                    fail(listener, AccountErrorMessages.UNKNOWN_ERROR);
                    return;
                }
                loggedIn(data, listener);
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                fail(listener, failure);
            }
        });
    }

    /**
     * Makes the answered account the current one, stores it, announces the login and answers the
     * listener (code 100001 for a new account, else 0).
     */
    private void loggedIn(AccountInfoBean info, @Nullable SuccessListener listener) {
        IHAccountBean previous = currentAccount;
        IHAccountBean account = new IHAccountBean();
        account.setUserid(info.getUserid());
        account.setUToken(info.getUtoken());
        account.setShowUid(nonNull(info.getShow_uid()));
        account.setMobile(nonNull(info.getMobile()));
        account.setEmail(nonNull(info.getEmail()));
        account.setChannelType(info.getChannelid());
        account.setPvcStatus(info.getPvcstatus());
        account.setTicket(info.getTicket());
        account.setExpire(info.getExpire());
        account.setAppRegion(info.getRegion());
        account.setThirdExtraInfo_hasPasswd(info.getHas_passwd());
        account.setThirdExtraInfo_needMobile(info.getNeed_mobile());
        account.setThirdExtraInfo_mobile(info.getMobile());
        if (previous != null && info.getUserid().equals(previous.getUserid())) {
            // Same account again (e.g. a mobile bound to it): its access token stays valid.
            account.setAppAccessToken(previous.getAppAccessToken());
            account.setAppRefreshToken(previous.getAppRefreshToken());
            account.setAppTokenExpiresIn(previous.getAppTokenExpiresIn());
            account.setAppTokenCreateTime(previous.getAppTokenCreateTime());
        }
        currentAccount = account;
        nickname = nonNull(info.getNickname());
        realNameVerified = info.getRealname() == 1;
        saveAccount();
        AccountProvider.remember(account);
        SpHelper sp = prefs();
        sp.putString(KEY_NICKNAME, nickname);
        sp.putBoolean(KEY_REAL_NAME, realNameVerified);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", true);
        bundle.putString("user_id", account.getUserid());
        bundle.putString("uToken", account.getUToken());
        bundle.putString("accessToken", account.getAppAccessToken());
        bundle.putString("show_uid", account.getShowUid());
        LocalBroadcastHelper.getInstance().send("account_login_action", bundle);
        Router.INSTANCE.emit("ih_sdk_action_login_success", new Bundle(bundle));
        notifyObservers(account);

        if (listener != null) {
            int code = info.getIs_new() == 1 ? AccountErrorMessages.CAN_SET_PASS : AccountErrorMessages.SUCCESS;
            ResultMessage message = new ResultMessage(code, "success");
            message.setUserid(account.getUserid());
            message.setToken(account.getUToken());
            message.setTicket(account.getTicket());
            message.setPvcstatus(account.getPvcStatus());
            message.setExpire(account.getExpire());
            listener.onSuccess(message);
        }
    }

    /** A call answering nothing worth keeping: success is code 0. */
    private void plain(Observable<ZenriTecHttpResponse<Object>> call, SuccessListener listener) {
        subscribe(call, new FailableCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data) {
                if (listener != null) {
                    ResultMessage message = new ResultMessage(AccountErrorMessages.SUCCESS, "success");
                    message.setObj(data);
                    listener.onSuccess(message);
                }
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failure) {
                fail(listener, failure);
            }
        });
    }

    private static <T> void subscribe(Observable<ZenriTecHttpResponse<T>> call, @Nullable FailableCallback<T> callback) {
        ObservableExtensionsKt.subscribeListener(call, callback);
    }

    private static AccountService service() {
        return ApiClient.getInstance().create(AccountService.class);
    }

    private static boolean isAccessTokenFresh(IHAccountBean account) {
        if (TextUtils.isEmpty(account.getAppAccessToken())) {
            return false;
        }
        if (account.getAppTokenExpiresIn() <= 0) {
            return true;
        }
        return TimeUtils.now() < (long) account.getAppTokenCreateTime() + account.getAppTokenExpiresIn();
    }

    private static ResultMessage tokenMessage(IHAccountBean account) {
        ResultMessage message = new ResultMessage(AccountErrorMessages.SUCCESS, "success");
        message.setUserid(account.getUserid());
        message.setToken(account.getAppAccessToken());
        message.setExpire(account.getAppTokenExpiresIn());
        return message;
    }

    private void saveAccount() {
        IHAccountBean account = currentAccount;
        if (account != null) {
            prefs().putString(KEY_ACCOUNT, gson.toJson(account));
        }
    }

    private void notifyTokenListeners(boolean needUpdate) {
        for (AccountTokenListener listener : tokenListeners) {
            listener.onNeedUpdate(needUpdate);
        }
    }

    private void notifyObservers(@Nullable IHAccountBean account) {
        for (AccountObserver observer : observers) {
            observer.onAccountChanged(account);
        }
    }

    private static SpHelper prefs() {
        return SpHelper.getInstance(SP_NAME);
    }

    /** True (and PARAM_ERROR reported) when a required value is empty. */
    private static boolean empty(@Nullable SuccessListener listener, String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                fail(listener, AccountErrorMessages.PARAM_ERROR);
                return true;
            }
        }
        return false;
    }

    private static int codeOf(@Nullable SmsCodeType type) {
        return type == null ? SmsCodeType.OTHER.value : type.value;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    private static FailMessage failMessage(int code) {
        return new FailMessage(code, AccountErrorMessages.getErrorMessage(code));
    }

    private static FailMessage toFail(ZenriTecFailMessage failure) {
        FailMessage message = new FailMessage(failure.getCode(), failure.getMessage());
        message.setResult(failure.getResult());
        message.setUrl(failure.getUrl());
        return message;
    }

    private static void fail(@Nullable app.account.callback.FailureListener listener, int code) {
        if (listener != null) {
            listener.onFail(failMessage(code));
        }
    }

    private static void fail(@Nullable app.account.callback.FailureListener listener, ZenriTecFailMessage failure) {
        if (listener != null) {
            listener.onFail(toFail(failure));
        }
    }

    private static void fail(@Nullable app.account.callback.FailureListener listener, FailMessage failure) {
        if (listener != null) {
            listener.onFail(failure);
        }
    }
}
