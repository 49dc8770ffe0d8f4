/*
 * The contract for a privacy-consent component, extending SyncListenerBase. It shows consent and
 * login privacy dialogs; opens a privacy center, personal-information lists and web pages; returns
 * agreement, policy and ICP strings; and reports agreement, first-launch, readiness and overseas
 * state. Many operations are overloaded: openPrivacyCenter takes two, three or four arguments,
 * showPrivacyDialog and openPersonalInformationList have two forms each, and four URL getters
 * (registration agreement, third-party privacy, kids privacy, privacy) each have a no-argument
 * form beside one that takes a nullable Boolean.
 */
package app.privacy2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.account.callback.SuccessListener;
import base.SyncListenerBase;
import privacycallback.PrivacyCallback;
import privacycallback.PrivacyConfigCallback;
import privacycallback.PrivacyAgreeCallback;
import privacycallback.PrivacyResultCallback;
import privacycallback.PrivacyStatusCallback;
import privacyconfig.PrivacyConfig;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivacyController extends SyncListenerBase {
    void submitDataSharingAgreement(boolean agree, @Nullable SuccessListener listener);

    void queryPushStatus(@NotNull PrivacyStatusCallback callback);

    /**
     * PrivacyConfig here means privacyconfig.PrivacyConfig through the explicit import, which
     * shadows app.privacy2.PrivacyConfig in this same package.
     */
    void registerListener(@NotNull PrivacyConfig config);

    boolean handlePrivacyState(boolean flag);

    void showLoginPrivacyDialog(@Nullable FragmentActivity fragmentActivity, @Nullable PrivacyAgreeCallback privacyAgreeCallback);

    /**
     * Like the three-argument openPrivacyCenter, but also takes a config callback; every argument
     * except orientation may be null.
     */
    void openPrivacyCenter(@Nullable String userInfo, int orientation, @Nullable PrivacyCallback callback, @Nullable PrivacyConfigCallback configCallback);

    void dismissDialog();

    /**
     * The nullable Boolean adds null as a third input beside true and false.
     */
    @NotNull
    String getRegistrationAgreementUrl(@Nullable Boolean flag);

    @NotNull
    String getThirdPrivacyUrl(@Nullable Boolean flag);

    @NotNull
    String getKidsPrivacyUrl(@Nullable Boolean flag);

    @NotNull
    String getRegistrationAgreementUrl();

    @Nullable
    String getChildrenInstruction();

    int getStatusCode();

    @NotNull
    String getIcpRecordNumber();

    @Nullable
    String getUserServiceProtocol();

    @Nullable
    String getPrivacyPolicyName();

    @NotNull
    String getLegalTermsTitle();

    boolean canShowPrivacyDialog();

    @NotNull
    String getThirdPrivacyUrl();

    @Nullable
    IHLanguageType getLanguageType();

    @NotNull
    String getPersonalInformationListTitle();

    @NotNull
    String getPrivacyUrl(@Nullable Boolean flag);

    @NotNull
    String getThirdPartyTitle();

    @NotNull
    String getIcpQueryUrl();

    @NotNull
    String getPrivacyUrl();

    @NotNull
    String getKidsPrivacyUrl();

    @NotNull
    String getPaymentTermsUrl();

    void refresh();

    boolean isAgreed();

    boolean isFirstLaunch();

    boolean isReady();

    boolean isOverseas();

    void openWebPage(@NotNull Activity activity, @NotNull String title, @NotNull String url);

    /**
     * This is the only showPrivacyDialog form that takes the nullable Boolean flag; the overload
     * below leaves it out.
     */
    void showPrivacyDialog(@Nullable Boolean flag, @Nullable PrivacyAgreeCallback privacyAgreeCallback);

    void showPrivacyDialog(@Nullable PrivacyAgreeCallback privacyAgreeCallback);

    void setCheckEnabled(boolean enabled);

    void setAgreeStatus(int status);

    void openPrivacyCenter(@Nullable String userInfo, int orientation, @Nullable PrivacyCallback callback);

    /**
     * This is the shortest openPrivacyCenter form, taking no orientation and no config callback.
     */
    void openPrivacyCenter(@Nullable String userInfo, @Nullable PrivacyCallback callback);

    /**
     * Activity and callback are non-null here, unlike openPrivacyCenter, which accepts nulls.
     */
    void openPersonalInformationList(@NotNull FragmentActivity fragmentActivity, @NotNull PrivacyResultCallback callback);

    /**
     * The same as the two-argument form, with an added int orientation.
     */
    void openPersonalInformationList(@NotNull FragmentActivity fragmentActivity, int orientation, @NotNull PrivacyResultCallback callback);
}
