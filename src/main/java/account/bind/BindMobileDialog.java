/*
 * Shows a non-cancelable dialog asking the user to bind a mobile number after a third-party login,
 * then validates the input and sends the code-fetch and bind requests. showBindMobileDialog builds
 * the dialog. Its confirm button passes the typed phone and code to submitBind, and its fetch-code
 * button, wired once the dialog is shown, calls requestFetchCode. Each button click closes the
 * dialog; invalid input or a failed bind opens a new one. The fetch button's countdown lives in
 * that button's view tag and is cancelled on dismissal. resolveBindType picks the BindType for an
 * account.
 */
package account.bind;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.R;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.ToastUtils;

import java.util.Locale;

import account.AccountComponent;
import app.account.callback.SuccessListener;
import helper.BaseChannelHelper;
import locale.LocaleUtils;
import accountstore.AccountProvider;
import verifycode.SmsCodeType;

/**
 * 第三方登录绑定手机号提示弹框
 */
public class BindMobileDialog {
    /**
     * Exact length a phone number must have in both submitBind and requestFetchCode; any other
     * length is rejected.
     */
    public static final int MOBILE_LENGTH = 11;
    /**
     * Minimum code length only: submitBind rejects shorter codes but accepts longer ones, so a
     * 6-character code passes.
     */
    public static final int CODE_LENGTH = 4;

    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_CODE = 2;

    /**
     * bindType decides what the cancel button reports, and callback receives the final outcome. A
     * retry never reuses a dialog; each call creates a separate Dialog instance.
     */
    public static void showBindMobileDialog(@NonNull final FragmentActivity activity, final BindType bindType, @Nullable final SuccessListener callback) {
        Resources res = activity.getResources();
        Dialog dialog = new AlertDialog.Builder(activity, com.zenritec.sdk.lib.widget.R.style.Theme_ZenriTecSDK_Alert)
                //不允许取消
                .setCancelable(false)
                .setTitle(res.getString(R.string.zenritec_sdk_third_bind_mobile_title))
                .setMessage(res.getString(R.string.zenritec_sdk_third_bind_mobile_msg))
                .setView(R.layout.zenritec_sdk_view_bind_mobile_input_alert)
                .setPositiveButton(res.getString(R.string.zenritec_sdk_third_bind_mobile_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input views come from the layout set with setView, so they are
                        // looked up through the dialog window at click time.
                        Window window = ((AlertDialog) dialog).getWindow();
                        EditText mobile = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_mobile);
                        EditText code = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_code);
                        // AlertDialog closes itself after a button click, so submitBind reopens
                        // the dialog itself when the input fails validation.
                        submitBind(activity, mobile.getEditableText().toString(), code.getEditableText().toString(), bindType, callback);
                    }
                }).setNegativeButton(res.getString(R.string.zenritec_sdk_third_bind_mobile_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an optional bind lets cancel count as success, with a null result;
                        // FORCE_BIND or NOT_BIND report error 200112 through notifyBindFailed.
                        if (bindType == BindType.NEED_BIND) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            notifyBindFailed(activity, callback);
                        }
                    }
                }).create();
        // The fetch-code button is wired in onShow because the custom layout is in the window only
        // once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window window = ((AlertDialog) dialog).getWindow();
                View fetchCodeBtn = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_fetch_code);
                fetchCodeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFetchCode(activity, dialog, v);
                    }
                });
            }
        });
        // Dismissal follows either button, so any running countdown stops whenever the dialog
        // closes and stops writing to a closed dialog's button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BindMobileDialog.cancelFetchTimer(((AlertDialog) dialog).getWindow());
            }
        });
        dialog.show();
    }


    /**
     * 取消获取验证码的定时器
     */
    public static void cancelFetchTimer(@Nullable Window window) {
        // A null window has no button that could hold a timer, so nothing is cancelled.
        if (window == null) {
            return;
        }
        View fetchCodeBtn = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_fetch_code);
        // FetchCodeCallback.onSuccess stores the timer in this tag; clearing the tag after cancel
        // makes a second call do nothing.
        if (fetchCodeBtn != null && fetchCodeBtn.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) fetchCodeBtn.getTag()).cancel();
            fetchCodeBtn.setTag(null);
        }
    }

    public static void submitBind(@NonNull final FragmentActivity activity,
                                  String phone,
                                  String code,
                                  final BindType bindType,
                                  @Nullable final SuccessListener callback) {
        Locale locale = LocaleUtils.getCurrentLocale();
        // Messages come from resources localized to the current locale, not from the activity's
        // own resources.
        Resources res = LocaleUtils.getLocalizedResources(AccountComponent.getComponent().getContext(), locale);
        //非法参数
        @StringRes int msg;
        // Checks run in order and only the first failure is shown: empty phone or code, then a
        // phone length other than 11, then a code shorter than 4. For example, an 11-digit phone
        // with a 3-character code gives the code-invalid message.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            msg = R.string.zenritec_sdk_third_bind_mobile_mobile_or_code_empty;
        } else if (phone.length() != MOBILE_LENGTH) {
            msg = R.string.zenritec_sdk_third_bind_mobile_mobile_invalidate;
        } else if (code.length() < CODE_LENGTH) {
            msg = R.string.zenritec_sdk_third_bind_mobile_code_invalidate;
        } else {
            // Zero marks valid input; Android resource IDs are never 0, so it cannot clash with a
            // real message.
            msg = 0;
        }
        if (msg != 0) {
            ToastUtils.show(res.getString(msg));
            // The confirm click already closed the dialog, so a new one opens with the same
            // bindType and callback to let the user retry.
            showBindMobileDialog(activity, bindType, callback);
            return;
        }
        //请求
        IHAccountBean info;
        // Login type 1 reads the account from its own slot and every other type uses the default
        // account; the account's channel type goes with the request.
        if (AccountComponent.getComponent().getLoginType() == 1) {
            info = AccountProvider.getTypeOneAccount();
        } else {
            info = AccountProvider.getDefaultAccount();
        }
        // The wrapper sits between the request and the caller so that a failure can reopen the
        // dialog.
        SuccessListener wrapListener = new SubmitCallback(activity, bindType, callback);
        AccountComponent.getComponent().launchPurchase(activity, info.getChannelType(), phone, code, null, wrapListener);
    }

    /**
     * Validates only the phone number, then requests a code. dialog must be an AlertDialog because
     * it is cast to read its window, and v is the fetch button that will carry the countdown.
     */
    public static void requestFetchCode(@NonNull final FragmentActivity activity, final DialogInterface dialog, final View v) {
        //验证手机号是否合法
        Window window = ((AlertDialog) dialog).getWindow();
        Locale locale = LocaleUtils.getCurrentLocale();
        Resources res = LocaleUtils.getLocalizedResources(AccountComponent.getComponent().getContext(), locale);
        //校验手机号
        EditText mobile = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_mobile);
        String phone = mobile.getText().toString();
        //非法参数
        @StringRes int msg = 0;
        if (TextUtils.isEmpty(phone) || phone.length() != MOBILE_LENGTH) {
            msg = R.string.zenritec_sdk_third_bind_mobile_mobile_invalidate;
        }
        if (msg != 0) {
            // On an invalid number no request is sent and the button stays enabled.
            ToastUtils.show(res.getString(msg));
            return;
        }
        //获取验证码
        SuccessListener wrapListener = new FetchCodeCallback(activity, v);
        AccountComponent.getComponent().bindThirdParty(SmsCodeType.BINDPHONENUM, phone, wrapListener);
    }

    public static void notifyBindFailed(@NonNull final FragmentActivity activity, @Nullable final SuccessListener callback) {
        if (callback != null) {
            // A null callback makes this a no-op; otherwise the fixed code 200112 is sent with its
            // mapped message.
            callback.onFail(new FailMessage(200112, AccountErrorMessages.getErrorMessage(200112)));
        }
    }


    /**
     * 获取验证码回调
     */
    public static final class FetchCodeCallback extends BaseChannelHelper implements SuccessListener {

        /**
         * Resolved once at construction, so the toast and the restored button label use the locale
         * that was current when the request started.
         */
        public Resources resources = null;
        public View view;

        public FetchCodeCallback(@NonNull final FragmentActivity activity, View v) {
            view = v;
            Locale locale = LocaleUtils.getCurrentLocale();
            resources = LocaleUtils.getLocalizedResources(AccountComponent.getComponent().getContext(), locale);
            // Each callback path calls detach first, pairing with this attachActivity.
            attachActivity(activity);
        }

        @Override
        public void onSuccess(ResultMessage resultMessage) {
            detach();
            ToastUtils.show(resources.getString(R.string.zenritec_sdk_third_bind_mobile_fetch_code_success));
            //开启60s倒计时
            CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    if (view instanceof TextView) {
                        TextView tv = ((TextView) view);
                        // Integer division truncates, so 42500 ms remaining shows as 42S.
                        tv.setText(millisUntilFinished / 1000 + "S");
                    }
                }

                @Override
                public void onFinish() {
                    if (view instanceof TextView) {
                        TextView tv = ((TextView) view);
                        tv.setText(resources.getString(R.string.zenritec_sdk_third_bind_mobile_fetch_code));
                    }
                    // Runs even when the view is not a TextView, because the disable in onSuccess
                    // applies to any view.
                    view.setEnabled(true);
                }
            };
            // The tag is set before start so cancelFetchTimer can find and stop this timer if the
            // dialog is dismissed.
            view.setTag(timer);
            view.setEnabled(false);
            timer.start();
        }

        @Override
        public void onFail(FailMessage failMessage) {
            detach();
            // Codes without a mapped message fall back to a text with the numeric code; the button
            // stays enabled so the user can retry.
            ToastUtils.show(AccountErrorMessages.getErrorMessageOrDefault(failMessage.getCode(), "unknown error，code = " + failMessage.getCode()));
        }
    }

    /**
     * 提交绑定信息回调
     */
    public static final class SubmitCallback extends BaseChannelHelper implements SuccessListener {
        /**
         * The activity, callback and bindType are kept so that a failed bind can rebuild the
         * dialog with the same arguments.
         */
        public FragmentActivity activity;
        public SuccessListener callback;
        public BindType bindType;

        public SubmitCallback(@NonNull final FragmentActivity activity, final BindType bindType, @Nullable SuccessListener callback) {
            this.activity = activity;
            this.callback = callback;
            this.bindType = bindType;
            attachActivity(activity);
        }

        @Override
        public void onSuccess(ResultMessage resultMessage) {
            detach();
            //回调结果
            if (callback != null) {
                // On success the caller's callback gets the result directly and no dialog is
                // reopened.
                callback.onSuccess(resultMessage);
            }
        }

        @Override
        public void onFail(FailMessage failMessage) {
            detach();
            ToastUtils.show(AccountErrorMessages.getErrorMessageOrDefault(failMessage.getCode(), "unknown error，code = " + failMessage.getCode()));
            // A failed bind shows the error and reopens the dialog; the caller's callback is not
            // told about the failure.
            showBindMobileDialog(activity, bindType, callback);
        }
    }

    /**
     * Returns FORCE_BIND when the account is, or is bound to, channel "9", has a bound union id
     * and has no mobile; this test runs first, so it wins even when needMobile is 1. Otherwise
     * needMobile 1 gives NEED_BIND and 2 gives FORCE_BIND, while a null account or any other
     * value, such as 0, gives NOT_BIND.
     */
    public static BindType resolveBindType(IHAccountBean info) {
        if (info != null) {

            //绑定第三方渠道
            if (("9".equals(info.getChannelType()) || info.isBindToChannel("9"))
                    && !TextUtils.isEmpty(info.getThirdExtraInfo_boundUnionId())
                    && TextUtils.isEmpty(info.getThirdExtraInfo_mobile())) {
                return BindType.FORCE_BIND;
            }
            int needMobile = info.getThirdExtraInfo_needMobile();
            if (needMobile == 1) {
                return BindType.NEED_BIND;
            }
            if (needMobile == 2) {
                return BindType.FORCE_BIND;
            }
        }
        return BindType.NOT_BIND;
    }
}
