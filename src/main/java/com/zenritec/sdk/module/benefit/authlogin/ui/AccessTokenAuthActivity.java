/*
 * Shows a confirmation screen where a signed-in user approves logging a guest app in with their
 * account, and passes the outcome to AuthLoginManager. onCreate takes the guest app id from the
 * launch URI's user-info part or from the extras and stores the raw app_info string. If no user is
 * logged in, it cancels through the auth callback and closes. Otherwise it fills host and guest
 * names and icons from the platform app-info map or, failing that, from the installed guest
 * package, and shows the current account's masked phone or email. The screen also listens on the
 * router for a close action, so other components can dismiss it.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.environment.SdkEnvironment;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.privacy.PrivacyComponent;

import account.AccountComponent;

import app.market.ClickSource;
import app.messaging.MessageBridge;
import app.platform2.PlatformComponent;
import app.router.action.EngineFacade;
import app.router.params.RouteParams;
import app.router2.Router;

import authlogin.AuthLoginManager;

import authlogin.callback.AuthCallback;

import statistics.StatisticsManager;

public class AccessTokenAuthActivity extends IHSDKActivity implements MessageBridge.MessageReceiver {

    public static final String PARAM_GUEST_APP_ID = "guest_app_id"; // 一键登录下发的游客AppId

    /**
     * Kept as a field only for the close button; every other view is a local in onCreate.
     */
    private ImageView closeIcon;

    @Override
    public int getContentViewLayoutId(){
        return R.layout.ih_sdk_benefit_auth_activity_access_token;
    }

    @Override
    public void onBackPressed() {
        // Back clears the pending auth state, as the close icon does, but calls no auth callback.
        AuthLoginManager.getInstance().clearAuthState();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return, so the unregister in onDestroy always has a matching
        // registration; onReceive finishes the screen when this action is routed.
        Router.INSTANCE.register("ih_sdk_action_close_access_token_activity", this);
        getToolbar().setVisibility(View.GONE);
        // Read once and captured by the login and no-user paths; a callback set on the manager
        // after this point is not seen by this screen.
        AuthCallback authCallback = AuthLoginManager.getInstance().getAuthCallback();
        // Reset on entry; only the login button handler here sets it back to true.
        AuthLoginManager.getInstance().setLoginFlag(false);
        String appInfo = getIntent().getStringExtra("app_info");
        final String guestAppId;
        if (getIntent().getData() != null) {
            guestAppId = getIntent().getData().getUserInfo();
        } else {
            // Without a URI, both values come from the extras bundle. With no extras at all,
            // onCreate returns before storing app info or wiring any view or button.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                guestAppId = bundle.getString(PARAM_GUEST_APP_ID);
                appInfo = bundle.getString("app_info");
            } else {
                return;
            }
        }
        // Stored even when null, which happens when neither source had an app_info entry.
        AuthLoginManager.getInstance().setAppInfo(appInfo);
        // No logged-in user: the auth is cancelled through the callback and the screen closes
        // without building the UI. The statistics codes in this file are passed through as opaque
        // event ids.
        if (TextUtils.isEmpty(AccountComponent.getComponent().getUserId())) {
            StatisticsManager.getSharedInstance().setAccount("1001311");
            if (authCallback != null) {
                authCallback.onCancel();
            }
            finish();
        } else {
            StatisticsManager.getSharedInstance().setAccount("1001312");
            final TextView hostNameTv = findViewById(R.id.hostTv);
            final TextView guestNameTv = findViewById(R.id.guestTv);
            final ImageView hostIconIv = findViewById(R.id.hostIv);
            final ImageView guestIconIv = findViewById(R.id.guestIv);
            final TextView loginInfoTv = findViewById(R.id.loginInfoTv);
            final TextView privacyConfirmTv = findViewById(R.id.privacyConfirmTv);
            // The consent text with its links is built and attached below, but this view stays
            // hidden.
            privacyConfirmTv.setVisibility(View.GONE);

            String privacyPolicy = getString(R.string.one_key_login_privacy_policy);
            String userProtocol = getString(R.string.user_protocol);
            String dialogContent = getString(R.string.one_key_login_hint);
            // Each link span covers the first occurrence of its label in the hint text, so
            // one_key_login_hint must contain both the privacy policy and user protocol strings.
            SpannableString ss = new SpannableString(dialogContent);
            // Opens the privacy policy URL from PrivacyComponent through the shared engine, with
            // the label as page title. updateDrawState draws the link blue without an underline.
            ClickableSpan c1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    StatisticsManager.getSharedInstance().setAccount("1001316");
                    String privacyPolicyUrl = PrivacyComponent.getComponent().getPrivacyPolicyUrl();
                    RouteParams routeParams = new RouteParams.Builder()
                            .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle(privacyPolicy).build())
                            .setClickSource(ClickSource.AGREEMENT_LINK)
                            .setOpenMode(1)
                            .build();
                    EngineFacade.getSharedEngine().openWithParams(AccessTokenAuthActivity.this, privacyPolicyUrl, routeParams, null);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            // Same as the privacy link, but for the user protocol URL.
            ClickableSpan c2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    StatisticsManager.getSharedInstance().setAccount("1001315");
                    String userProtocolUrl = PrivacyComponent.getComponent().getUserProtocolUrl();
                    RouteParams routeParams = new RouteParams.Builder()
                            .setOpenMode(1)
                            .setClickSource(ClickSource.AGREEMENT_LINK)
                            .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle(userProtocol).build())
                            .build();
                    EngineFacade.getSharedEngine().openWithParams(AccessTokenAuthActivity.this, userProtocolUrl,
                            routeParams, null);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(c1, dialogContent.indexOf(privacyPolicy),
                    dialogContent.indexOf(privacyPolicy) + privacyPolicy.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(c2, dialogContent.indexOf(userProtocol),
                    dialogContent.indexOf(userProtocol) + userProtocol.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            privacyConfirmTv.setMovementMethod(LinkMovementMethod.getInstance());
            privacyConfirmTv.setText(ss);

            String sdkVersion = AppConfig.INSTANCE.getSdkVersion();
            // Platform metadata is used only when the map holds both the guest id and the SDK
            // version string; the SDK version is the key of the host entry.
            if (PlatformComponent.getAppInfoMap() != null && PlatformComponent.getAppInfoMap().containsKey(guestAppId)
                    && PlatformComponent.getAppInfoMap().containsKey(sdkVersion)) {
                AppInfo appInfoGuest = PlatformComponent.getAppInfoMap().get(guestAppId);
                AppInfo appInfoHost = PlatformComponent.getAppInfoMap().get(sdkVersion);
                // CN shows the Chinese names; every other language shows the English ones.
                if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.CN) {
                    hostNameTv.setText(appInfoHost.getName_cn());
                    guestNameTv.setText(appInfoGuest.getName_cn());
                } else {
                    hostNameTv.setText(appInfoHost.getName_en());
                    guestNameTv.setText(appInfoGuest.getName_en());
                }
                Glide.with(this)
                        .load(appInfoHost.getIcon_thumb().getUrl())
                        .into(hostIconIv);
                Glide.with(this)
                        .load(appInfoGuest.getIcon_thumb().getUrl())
                        .into(guestIconIv);
            } else if (!TextUtils.isEmpty(appInfo)) {
                // Fallback when either entry is missing: the guest package is parsed from
                // app_info. The host shows this app's own label and the default icon; the guest
                // shows its installed label and icon.
                String appPackageName = AuthLoginManager.getInstance().getAppPackage(appInfo);
                if (!TextUtils.isEmpty(appPackageName)) {
                    try {
                        hostNameTv.setText(getString(getApplicationInfo().labelRes));
                        Glide.with(this).load(DeviceUtils2.getDefaultIcon()).into(hostIconIv);
                        guestNameTv.setText(DeviceUtils2.getAppLabel(this, appPackageName));
                        Glide.with(this).load(DeviceUtils2.getAppIcon(this, appPackageName)).into(guestIconIv);
                    } catch (Exception e) {
                        // Any exception is only logged; views not yet set keep their layout
                        // defaults.
                        LogUtils.logError(e.getMessage());
                    }
                }
            } else {
                // With neither metadata nor app_info, the icons and names are hidden.
                hostIconIv.setVisibility(View.GONE);
                guestIconIv.setVisibility(View.GONE);
                hostNameTv.setVisibility(View.GONE);
                guestNameTv.setVisibility(View.GONE);
            }

            closeIcon = (ImageView) findViewById(R.id.closeIv);
            // The close icon is hidden when the SDK type is "2"; back still closes the screen.
            if ("2".equals(SdkEnvironment.getDefault().getSdkType(this))) {
                closeIcon.setVisibility(View.GONE);
            } else {
                closeIcon.setVisibility(View.VISIBLE);
            }
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getSharedInstance().setAccount("1001314");
                    // Closing clears the auth state but does not call the auth callback.
                    AuthLoginManager.getInstance().clearAuthState();
                    finish();
                }
            });

            findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getSharedInstance().setAccount("1001313");
                    // The flag is raised before startLogin runs; onConfirm is sent afterwards,
                    // then the screen closes.
                    AuthLoginManager.getInstance().setLoginFlag(true);
                    AuthLoginManager.getInstance().startLogin();
                    if (authCallback != null) {
                        authCallback.onConfirm();
                    }
                    finish();
                }
            });

            String phone = AccountComponent.getComponent().getCurrentAccount().getMobile();
            String email = AccountComponent.getComponent().getCurrentAccount().getEmail();
            // Numbers of at least 11 characters keep the first length-8 characters and the last 4,
            // with the 4 in between masked: 12345678901 becomes 123****8901. Shorter numbers fall
            // through to the email.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                phone = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
                loginInfoTv.setText(String.format(getString(R.string.auth_login_mobile), phone));
            } else if (!TextUtils.isEmpty(email)) {
                if (email.length() > 7) {
                    email = email.substring(0, 3) + "****" + email.substring(7);
                }
                loginInfoTv.setText(String.format(getString(R.string.auth_login_email), email));
            } else {
                loginInfoTv.setText("");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Router.INSTANCE.unregister("ih_sdk_action_close_access_token_activity", this);
    }

    @Override
    public boolean supportWindowSafeInset() {
        return false;
    }

    @Override
    public void onReceive(@NonNull String action, @Nullable Bundle data) {
        // Only the close action is handled; other routed actions are ignored.
        if ("ih_sdk_action_close_access_token_activity".equals(action)) {
            finish();
        }
    }
}
