package app.privacy2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.account.callback.SuccessListener;
import app.base.SyncListenerBase;
import app.privacycallback.DialogDismissListener;
import app.privacycallback.DialogResultCallback;
import app.privacycallback.PrivacyAgreeCallback;
import app.privacycallback.PrivacyDialogCallback;
import app.privacycallback.PrivacyStateCallback;
import app.privacyevent.PrivacyEventListener;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivacyController extends SyncListenerBase {
    void syncAgreeState(boolean flag, @Nullable SuccessListener successListener);

    void addCallback(@NotNull PrivacyStateCallback callback);

    void addEventListener(@NotNull PrivacyEventListener listener);

    boolean checkAgreed(boolean flag);

    /**
     * Both arguments are nullable, so implementations must handle a missing activity or callback.
     */
    void checkPrivacy(@Nullable FragmentActivity fragmentActivity, @Nullable PrivacyAgreeCallback privacyAgreeCallback);

    /**
     * Like showDialog, but also takes a dismiss listener; every argument except code may be null.
     */
    void showDialogWithListener(@Nullable String content, int code, @Nullable DialogResultCallback callback, @Nullable DialogDismissListener dismissListener);

    void dismissDialog();

    /**
     * The nullable Boolean adds null as a third input beside true and false, and the returned link
     * may be null.
     */
    @Nullable
    String getAgreementLink(@Nullable Boolean flag);

    @Nullable
    String getUserAgreementLink(@Nullable Boolean flag);

    @Nullable
    String getChildrenPrivacyLink(@Nullable Boolean flag);

    /**
     * Declared non-null, unlike getAppId and the region and locale getters.
     */
    @NotNull
    String getAppName();

    @Nullable
    String getAppId();

    int getCache();

    @NotNull
    String getChannelName();

    @Nullable
    String getCountryCode();

    @Nullable
    String getCurrCode();

    @NotNull
    String getDeviceId();

    /**
     * getIsInit() and isInit() both belong to the contract, and each must be implemented.
     */
    boolean getIsInit();

    @Nullable
    String getLanguageTag();

    @Nullable
    IHLanguageType getLanguageType();

    @Nullable
    String getLocaleCode();

    @Nullable
    String getPrivacyLink(@Nullable Boolean flag);

    @NotNull
    String getPrivacyTitle();

    @Nullable
    String getRegion();

    @NotNull
    String getRegionName();

    @Nullable
    String getSdkVersion();

    @Nullable
    String getVersionName();

    void release();

    boolean isAgreed();

    boolean isCheckEnabled();

    boolean isInit();

    boolean isShowing();

    void openWebPage(@NotNull Activity activity, @NotNull String title, @NotNull String url);

    void queryPrivacy(@Nullable Boolean flag, @Nullable PrivacyAgreeCallback privacyAgreeCallback);

    /**
     * Takes a PrivacyAgreeCallback, not the PrivacyStateCallback type that addCallback registers.
     */
    void removeCallback(@Nullable PrivacyAgreeCallback privacyAgreeCallback);

    void setCheckEnabled(boolean enabled);

    void setPageIndex(int index);

    void showDialog(@Nullable String content, int code, @Nullable DialogResultCallback callback);

    void showSimpleDialog(@Nullable String content, @Nullable DialogResultCallback callback);

    /**
     * Activity and callback are non-null here, unlike showDialog, which accepts nulls.
     */
    void showPrivacyDialog(@NotNull FragmentActivity fragmentActivity, @NotNull PrivacyDialogCallback callback);

    void showPrivacyDialogWithCode(@NotNull FragmentActivity fragmentActivity, int code, @NotNull PrivacyDialogCallback callback);
}
