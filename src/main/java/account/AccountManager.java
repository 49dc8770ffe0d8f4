/*
 * Declares the account operations a caller can drive: logins over several channels, registration,
 * verification codes, account binding, profile changes, purchases and session state. Most
 * operations take a SuccessListener for their result. Those that open a page or start a flow also
 * take a FragmentActivity, which is non-null for every one of them except authorizeHuawei. The
 * interface also extends SyncListenerBase, LoginCallback and UserListLoader, so an implementation
 * has to meet all four contracts.
 */
package account;

import androidx.fragment.app.FragmentActivity;

import app.account.callback.SuccessListener;
import app.history.UserListLoader;
import listener.AccountListener;
import app.account3.LoginCallback;
import observer.AccountObserver;
import qrcode.QrCodeCallback;
import app.qrlogin.OttLoginCallback;
import base.SyncListenerBase;
import verifycode.EmailCodeType;
import verifycode.SmsCodeType;

import com.zenritec.sdk.lib.account.model.IHAccountBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Any implementation inherits the members of the three extended interfaces as well as the methods
 * declared here.
 */
public interface AccountManager extends SyncListenerBase, LoginCallback, UserListLoader {

    /**
     * Takes no arguments and no listener, so this method gives callers no per-call result.
     */
    void refreshToken();

    /**
     * The activity may be null here, unlike the other activity-taking methods, but the listener is
     * required.
     */
    void authorizeHuawei(@Nullable FragmentActivity activity, @NotNull SuccessListener listener);

    void resetPassword(@NotNull FragmentActivity activity, @Nullable String phone, @Nullable String code, @Nullable SuccessListener listener);

    void verifyEmail(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener);

    /**
     * The scene and both callbacks may be null; QrCodeCallback is passed separately from the
     * SuccessListener that receives the result.
     */
    void showLoginPage(@NotNull FragmentActivity activity, @Nullable String scene, boolean autoLaunch, @Nullable QrCodeCallback pageCallback, @Nullable SuccessListener listener);

    void loginWithPassword(@NotNull FragmentActivity activity, @Nullable String accountName, @Nullable String password, @Nullable String code, @Nullable SuccessListener callback);

    void loginWithEmail(@Nullable String email, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener);

    void loginWithPhone(@NotNull FragmentActivity activity, @Nullable String phone, @Nullable String code, @Nullable SuccessListener listener);

    void showWebLogin(@NotNull FragmentActivity activity, @Nullable String url, @Nullable String title, @Nullable SuccessListener listener);

    /**
     * The code type is a plain String here, while unbindAccount takes the EmailCodeType enum.
     */
    void sendEmailCode(@Nullable String email, @Nullable String type, @Nullable SuccessListener listener);

    void updateProfile(@NotNull FragmentActivity activity, @NotNull String profile, boolean uploadAvatar, @Nullable SuccessListener listener);

    /**
     * 是否已实名
     */
    boolean isRealNameVerified();

    void registerWithPhone(@NotNull FragmentActivity activity, @Nullable String phone, @Nullable String code, @Nullable String password, @Nullable SuccessListener listener);

    void sendSmsCode(@Nullable String phone, @Nullable String scene, @Nullable SuccessListener listener);

    void showAccountCenter(@NotNull FragmentActivity activity, @Nullable SuccessListener listener);

    void unbindAccount(@Nullable EmailCodeType type, @Nullable String code, @Nullable SuccessListener listener);

    /**
     * The orderID and the listener must be non-null; productId, extra and pageCallback may be
     * null.
     */
    void launchPurchase(@NotNull FragmentActivity activity, @NotNull String orderID, @Nullable String productId, @Nullable String extra, @Nullable QrCodeCallback pageCallback, @NotNull SuccessListener listener);

    /**
     * Accepts a null token, so implementations must handle that case themselves.
     */
    boolean isTokenValid(@Nullable String token);

    boolean logout();

    /**
     * Marked deprecated with Kotlin's annotation; it takes the same parameters as loginWithEmail,
     * without an activity.
     */
    @kotlin.Deprecated(message = "Deprecated")
    void loginLegacy(@Nullable String account, @Nullable String password, @Nullable String code, @Nullable SuccessListener listener);

    /**
     * May return null, unlike getUserToken below, which is declared non-null.
     */
    @Nullable
    String getNickname();

    /**
     * The session id may be null, whereas setUserId requires a non-null id.
     */
    void setSessionId(@Nullable String sessionId);

    /**
     * Observers and account listeners are registered through separate methods, and both require a
     * non-null argument.
     */
    void registerObserver(@NotNull AccountObserver accountObserver);

    @NotNull
    String getUserToken();

    void loginWithToken(@Nullable String channel, @Nullable String token, @Nullable String uid, @Nullable SuccessListener listener);

    void showPrivacyDialog(@NotNull FragmentActivity activity, @Nullable String title, @Nullable String content, @Nullable SuccessListener listener);

    boolean isHwAccountBound();

    void addAccountListener(@NotNull AccountListener accountListener);

    void loginWithQq(@NotNull FragmentActivity activity, @Nullable String token, @Nullable String uid, @Nullable SuccessListener listener);

    void changePassword(@NotNull FragmentActivity activity, @Nullable String oldPwd, @Nullable String newPwd, @Nullable SuccessListener listener);

    void clearSession();

    /**
     * Both this method and getAccount return a nullable IHAccountBean, so callers must handle the
     * null case.
     */
    @Nullable
    IHAccountBean getCurrentAccount();

    void registerWithEmail(@Nullable String email, @Nullable String code, @Nullable String newPwd, @Nullable SuccessListener listener);

    @Nullable
    IHAccountBean getAccount();

    /**
     * Takes an SmsCodeType, as bindThirdParty does, while unbindAccount takes an EmailCodeType.
     */
    void rebindAccount(@Nullable SmsCodeType thirdPartyType, @Nullable String authCode, @Nullable SuccessListener listener);

    /**
     * Pairs with getLoginType, which returns the same int type.
     */
    void setLoginType(int type);

    void fetchConfig(@Nullable OttLoginCallback callback, @Nullable SuccessListener listener);

    void setUserId(@NotNull String userID);

    void clearAccountCache();

    void changeEmail(@Nullable String email, @Nullable String code, @Nullable SuccessListener listener);

    void loginWithWechat(@NotNull FragmentActivity activity, @Nullable String code, @Nullable String state, @NotNull SuccessListener listener);

    /**
     * The token, phone and pageCallback may be null, but the activity and the listener are
     * required.
     */
    void loginWithOneKey(@NotNull FragmentActivity activity, @Nullable String token, @Nullable String phone, @Nullable QrCodeCallback pageCallback, @NotNull SuccessListener listener);

    void loginWithThirdParty(@NotNull FragmentActivity activity, @NotNull String appID, @Nullable SuccessListener listener);

    int getLoginType();

    void bindPhone(@Nullable String phone, @Nullable String rebind, @Nullable SuccessListener listener);

    void bindThirdParty(@Nullable SmsCodeType type, @Nullable String authCode, @Nullable SuccessListener listener);

    /**
     * A generic entry point that takes one nullable string parameter and an optional listener.
     */
    void request(@Nullable String param, @Nullable SuccessListener listener);
}
