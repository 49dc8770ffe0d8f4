/*
 * Connects the account layer to Huawei services for the component registered under key "9". It
 * covers push registration and token fetch, login delegated to HuaweiAccountManager, activity
 * results routed by request code, and account binding. For a deep link with
 * from=huawei_edu_center, handleActivityResult either logs in, runs a silent sign-in whose union
 * ID is checked against the stored one, or starts a bind. The bind passes bindWithHWAccount's
 * checks and dialog, then bindHuaweiChannel, then showBindFailDialog on failure. The shared field
 * fromEduCenter decides whether a bind failure continues the intent or requests an account switch.
 */
package com.zenritec.library.accountsdk.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.support.account.result.AuthAccount;
import com.zenritec.library.accountsdk.huawei.proxy.IHHWCheckUpdateProxy;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.modular.IHIntentHelp;
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.CommonParams;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;

import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushApi;

import accountstore.AccountProvider;

import org.android.agoo.huawei.HuaWeiRegister;

import helper.BaseChannelHelper;

import app.account.callback.ActivityResultHandler;
import app.account.callback.ActivityResultReceiver;
import app.account.callback.AuthorizeHandler;
import app.account.callback.LoginHandler;
import app.account.callback.ReleaseHandler;
import app.account.callback.SuccessListener;

import account.AccountComponent;

import huawei.login.HuaweiAccountManager;
import huawei.login.IapLoginHelper;
import huawei.login.PayComponent;

import yd.AccountBindProvider;
import com.zenritec.sdk.lib.thirdapi.push.TokenCallback;

/**
 * 华为渠道辅助类
 */

@Component(keys = {"9"}, value = AuthorizeHandler.class)
public final class HuaweiHelper extends BaseChannelHelper
        implements ReleaseHandler, AuthorizeHandler, LoginHandler, IHThirdPushApi,
        ActivityResultHandler, AccountBindProvider, ActivityResultReceiver {
    // Set by onCreate and used as the context for AccountProvider.handleLoginResult after a
    // successful bind; it stays null until onCreate runs.
    public Context context = null;
    // 是否来自教育中心
    public boolean fromEduCenter = false;

    // appId, pushKey and pushSecret are not used here; fetchHuaweiToken reads the app ID from the
    // manifest. The token request is posted to a background thread so it does not run on the
    // caller's thread.
    @Override
    public void bind(@NonNull Context context, @Nullable String appId,
                  @Nullable String pushKey, @Nullable String pushSecret, @Nullable TokenCallback thirdPushCallback) {
        // 注册华为推送
        HuaWeiRegister.register(context);
        // 获取华为Token
        ThreadManager.postBackground(() -> fetchHuaweiToken(context, thirdPushCallback));
    }

    /**
     * 获取华为推送token from HMS core
     */
    public static void fetchHuaweiToken(Context context, TokenCallback thirdPushCallback) {
        try {
            // Reads the manifest meta-data entry com.huawei.hms.client.appid and drops its first
            // six characters. A missing entry, or a value shorter than six characters, throws and
            // ends in the catch below, so no token is delivered.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("com.huawei.hms.client.appid").substring(6);
            LogUtils.d("huaweiAppID", appId);
            // The token reaches the callback only when a callback was given and the token is
            // non-empty; an empty result ends silently, with no retry.
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            if (thirdPushCallback != null && !TextUtils.isEmpty(token)) {
                LogUtils.d("huaweiToken", token);
                // 通过回调返回华为推送token
                thirdPushCallback.onToken(token);
            }
        } catch (Exception e) {
            // Every failure is only printed; the callback is never told of it.
            e.printStackTrace();
        }
    }

    /**
     * 尝试是否授权，是否需要切换账号
     */
    public void trySilentSignIn(@NonNull FragmentActivity activity,
                                @NonNull Intent intent) {
        // Success goes straight to handleSilentSignInAccount. Failure goes to
        // SilentSignInFailureListener, which may retry through authorize.
        HuaweiAccountManager.INSTANCE.getAccountService(activity)
                .silentSignIn()
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        handleSilentSignInAccount(activity, authAccount, intent);
                    }
                })
                .addOnFailureListener(new SilentSignInFailureListener(this, activity, intent));
    }

    // Decides whether the union ID from Huawei may continue with the intent or needs the user to
    // switch account. Each early return continues the intent: no current account, an empty union
    // ID, no stored bound union ID, or an account that is neither on channel "9" nor bound to it.
    // Only a stored union ID that differs from the new one shows the switch dialog. For example,
    // stored "A" with signed-in "B" asks the user, while "A" with "A" continues.
    public void handleSilentSignInAccount(@NonNull Context context,
                                          @NonNull AuthAccount authAccount, Intent intent) {
        String unionId = authAccount.getUnionId();
        IHAccountBean userInfo = AccountComponent.getComponent().getCurrentAccount();
        if (userInfo == null || TextUtils.isEmpty(unionId)) {
            IHIntentHelp.setIntentValue(intent);
            return;
        }
        String oldUnionId = userInfo.getThirdExtraInfo_boundUnionId();
        if (oldUnionId == null || TextUtils.isEmpty(oldUnionId)) {
            IHIntentHelp.setIntentValue(intent);
            return;
        }
        //从其他渠道换成华为渠道或者以前绑定的华为和此次绑定的华为不一致
        if (!TextUtils.equals(userInfo.getChannelType(), "9") &&
                !userInfo.isBindToChannel("9")) {
            IHIntentHelp.setIntentValue(intent);
            return;
        }

        if (TextUtils.equals(unionId, oldUnionId)) {
            IHIntentHelp.setIntentValue(intent);
        } else {
            showSwitchAccountDialog(context, intent);
        }
    }

    // An outside touch does not dismiss the dialog. The positive button requests a switch to
    // channel "9"; the negative one continues with the current account.
    public final void showSwitchAccountDialog(@NonNull Context context, @NonNull Intent intent) {
        Resources resources = context.getResources();
        AlertDialog switchAccountDialog = new AlertDialog.Builder(context, R.style.Theme_ZenriTecSDK_Alert)
                .setTitle(resources.getString(R.string.zenritec_sdk_huawei_dialog_title))
                .setMessage(resources.getString(R.string.zenritec_sdk_huawei_dialog_switch_account_msg))
                .setPositiveButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_switch_account_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IHIntentHelp.sendAsSwitchAccount(intent, "9");
                    }
                })
                .setNegativeButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_switch_account_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IHIntentHelp.setIntentValue(intent);
                    }
                }).create();
        switchAccountDialog.setCanceledOnTouchOutside(false);
        switchAccountDialog.show();
    }

    @Override
    public boolean onCreate(@NonNull Context context) {
        // Kept for the bind-success handler in handleActivityResult, which runs later and uses
        // this context rather than the activity.
        this.context = context;
        // Resumes pending purchases as soon as the component is created; this method always
        // returns true.
        PayComponent.INSTANCE.startResumePurchases();
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Only request codes 60002 and 60003 are handled; any other result is ignored here.
        if (requestCode == 60002) {
            // 华为登录回调
            HuaweiAccountManager.INSTANCE.handleAuthResult(data);
            return;
        }
        if (requestCode == 60003) {
            // 华为IAP登陆回调
            IapLoginHelper.INSTANCE.handleResult(data);
            return;
        }
    }

    @Override
    public boolean handleActivityResult(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull Intent intent) {
        // Acts only inside a FragmentActivity and only when the app name equals "huawei", ignoring
        // case. Returning false means the intent was not taken over here.
        if (activity instanceof FragmentActivity &&
                "huawei".equalsIgnoreCase(CommonParams.instance.getAppName())) {
            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }
            String fromValue = uri.getQueryParameter("from");
            // The link must carry from=huawei_edu_center, compared without case; a missing or
            // different value is declined.
            if (fromValue == null || !"huawei_edu_center".equalsIgnoreCase(fromValue)) {
                return false;
            }
            IHAccountBean userInfo = AccountComponent.getComponent().getCurrentAccount();
            // 当前渠道为空或者华为未绑定的情况，直接登陆
            if (userInfo == null || !AccountComponent.getComponent().isHwAccountBound()) {
                IHIntentHelp.sendAsLoginAccount(intent, "9");
                return true;
            }
            // The account is already on channel "9" or bound to it. A stored union ID with
            // non-negative bound info triggers a silent sign-in to confirm it is the same Huawei
            // account; otherwise the intent simply continues.
            if ("9".equalsIgnoreCase(userInfo.getChannelType()) || userInfo.isBindToChannel("9")) {
                // 已经登陆华为渠道，或者已经绑定华为渠道的情况
                if (!TextUtils.isEmpty(userInfo.getThirdExtraInfo_boundUnionId()) && userInfo.getThirdExtraInfo_boundInfo() >= 0) {
                    trySilentSignIn((FragmentActivity) activity, intent);
                } else {
                    IHIntentHelp.setIntentValue(intent);
                }
                return true;
            }
            // Set before binding so a bind failure knows it started here. Early rejections and the
            // "User cancel" path arrive with the flag still true, so the intent continues. The
            // switch-account button in showBindFailDialog clears the flag first, so onFail takes
            // the sendAsSwitchAccount branch. Both handlers reset the flag afterward.
            fromEduCenter = true;
            // 从教育中心进入时走绑定逻辑，如果绑定失败提示信息，让用户选择
            bindWithHWAccount((FragmentActivity) activity, userInfo, new SuccessListener() {
                @Override
                public void onSuccess(ResultMessage resultMessage) {
                    // 绑定成功
                    AccountProvider.handleLoginResult(HuaweiHelper.this.context, resultMessage);
                    IHIntentHelp.setIntentValue(intent);
                    HuaweiHelper.this.fromEduCenter = false;
                }

                @Override
                public void onFail(FailMessage failMessage) {
                    // 绑定失败
                    if (HuaweiHelper.this.fromEduCenter) {
                        IHIntentHelp.setIntentValue(intent);
                    } else {
                        IHIntentHelp.sendAsSwitchAccount(intent, "9");
                    }
                    HuaweiHelper.this.fromEduCenter = false;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void authorize(@NonNull final FragmentActivity activity, final SuccessListener zenriTecCallback) {
        // authorize and login start the same HuaweiAccountManager login.
        // SilentSignInFailureListener relies on authorize for its retry.
        HuaweiAccountManager.INSTANCE.login(activity, zenriTecCallback);
    }

    @Override
    public void login(@androidx.annotation.NonNull FragmentActivity activity, SuccessListener zenriTecCallback) {
        HuaweiAccountManager.INSTANCE.login(activity, zenriTecCallback);
    }

    @Override
    public void release(@NonNull FragmentActivity activity) {
        // 检查更新
        IHHWCheckUpdateProxy.INSTANCE.checkUpdate(activity);
        // release frees nothing here; each call runs the update check and then starts sign-in.
        HuaweiAccountManager.INSTANCE.startSignIn(activity);
    }

    @Override
    public void bindWithHWAccount(FragmentActivity activity, IHAccountBean iHAccountBean, SuccessListener ihCallback) {
        // Without a callback there is no one to report to, so nothing happens, not even the
        // dialog.
        if (null == ihCallback) {
            return;
        }

        // Each rejected precondition reports code 200600 with a message naming the cause, before
        // any dialog appears. The causes, in order, are push disabled, a third-party login channel
        // or negative bound info, an app name other than "huawei", and an account already bound to
        // "9".
        if (!CommonParams.instance.isPushEnabled()) {
            ihCallback.onFail(new FailMessage(200600, "enable bindHWAccount:false"));
            return;
        }

        String loginType = iHAccountBean.getChannelType();
        if (IHChannelType.isThirdPartyChannel(loginType)
                || iHAccountBean.getThirdExtraInfo_boundInfo() < 0) {
            ihCallback.onFail(new FailMessage(200600, "Current login type ("
                    + loginType + ", " + iHAccountBean.getThirdExtraInfo_boundInfo() + ") not support bind to huawei."));
            return;
        }


        if (!"huawei".equalsIgnoreCase(CommonParams.instance.getAppName())) {
            ihCallback.onFail(new FailMessage(200600, "Only huawei channel support huawei bind."));
            return;
        }

        if (iHAccountBean.isBindToChannel("9")) {
            ihCallback.onFail(new FailMessage(200600, "Already bind to huawei ."));
            return;
        }

        Resources resources = activity.getResources();
        // The dialog is not cancelable. Confirm starts bindHuaweiChannel; decline reports a "User
        // cancel !" failure with code 200600.
        AlertDialog bindAlertDialog = new AlertDialog.Builder(activity, R.style.Theme_ZenriTecSDK_Alert)
                .setCancelable(false)
                .setTitle(resources.getString(R.string.zenritec_sdk_huawei_dialog_title))
                .setMessage(resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_msg))
                .setPositiveButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindHuaweiChannel(activity, ihCallback);
                    }
                })
                .setNegativeButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ihCallback.onFail(new FailMessage(200600, "User cancel !"));
                    }
                }).create();
        bindAlertDialog.show();
    }

    public final void bindHuaweiChannel(FragmentActivity activity, SuccessListener ihCallback) {
        // Binds by logging in through channel "9". Success is forwarded only when a callback
        // exists. Every failure goes through showBindFailDialog, so the user sees it before the
        // callback does.
        AccountComponent.getComponent().loginWithThirdParty(activity, "9", new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                if (ihCallback != null) {
                    ihCallback.onSuccess(resultMessage);
                }
            }

            @Override
            public void onFail(FailMessage failMessage) {
                showBindFailDialog(activity, failMessage, ihCallback);
            }
        });
    }

    public void showBindFailDialog(FragmentActivity activity, FailMessage failMessage, SuccessListener ihCallback) {
        Resources resources = activity.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_ZenriTecSDK_Alert)
                .setCancelable(false)
                .setTitle(resources.getString(R.string.zenritec_sdk_huawei_dialog_title));

        // Captures fromEduCenter at the moment the dialog is built; later changes to the field do
        // not affect which buttons appear.
        boolean needShowAlert = fromEduCenter;
        // Failure code 220 selects the already-bound message; any other code, or a null failure,
        // gets the generic message.
        boolean needShowExactFailureMessage = failMessage != null && failMessage.getCode() == 220;
        builder.setMessage(
                needShowExactFailureMessage ?
                        resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_fail_already_bind_msg) :
                        resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_fail_msg))
                .setPositiveButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_fail_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ihCallback != null) {
                            ihCallback.onFail(failMessage);
                        }
                    }
                });
        // The extra switch-account button appears only for an edu-center bind that failed with
        // code 220. For example, fromEduCenter true with code 220 shows it. Code 500, or a bind
        // started elsewhere, shows only the acknowledge button, which reports the failure
        // unchanged.
        if (needShowAlert && needShowExactFailureMessage) {
            builder.setNeutralButton(resources.getString(R.string.zenritec_sdk_huawei_dialog_bind_account_fail_switch_account), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag before onFail makes the edu-center failure handler request
                    // an account switch instead of continuing the intent.
                    HuaweiHelper.this.fromEduCenter = false;
                    if (ihCallback != null) {
                        ihCallback.onFail(failMessage);
                    }
                }
            });
        }
        AlertDialog bindFailAlertDialog = builder.create();
        bindFailAlertDialog.setCanceledOnTouchOutside(false);
        bindFailAlertDialog.show();
    }
}
