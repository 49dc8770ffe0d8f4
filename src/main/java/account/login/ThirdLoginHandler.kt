/*
 * Runs a third-party login. startLoginActivity either broadcasts a switch to the overseas login
 * fragment, or reads the third_channel login parameter and then opens a QR login screen or
 * schedules a login. After a 300 ms delay, doLogin shows a loading dialog on the top activity and
 * calls AccountComponent.updateProfile with a LoginCallback bound to this handler. The callback
 * dismisses the dialog. On success it forwards the result to the stored login callback. On
 * failure, code 219 runs a security check whose confirm either opens a bind-mobile screen or
 * retries the login. thirdChannel and loadingDialog are shared by these steps, so thirdChannel
 * must be set by startLoginActivity before any later step reads it.
 */
package account.login

import overseas.OverseasLoginFragment as LoginFragment
import account.AccountComponent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener as AccountSuccessListener
import app.login.LoginSupportType
import app.login.OrientationType
import callback2.CancelListener
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.third.bind.IHBindMobileDialogActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobileHalfActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobileLandscapeActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobilePortraitActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIDialogWXQRActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIHalfWXQRActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRLandscapeActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRPortraitActivity
import loading.LoadingDialog
import app.pay.PayDispatcher
import common.AccountErrorHandler
import helper.DeviceTypeHelper
import broadcast.LocalBroadcastHelper
import loginhandler.LoginConfigProvider
import security.SecurityVerifier

/**
 * 第三方登录方式处理器。
 */
class ThirdLoginHandler : LoginConfigProvider() {

    /**
     * 第三方登录渠道
     */
    private var thirdChannel: String? = null

    /**
     * Set by showLoading and closed by dismissLoading or by the next showLoading. It stays null if
     * no top activity was found.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun startLoginActivity(
        context: Context?,
        loginConfig: IHLoginConfig?,
        loginHandleInfoCallback: SuccessListener,
        failureListener: FailureListener?,
    ) {
        // The base class gets the config and callbacks before the overseas check can return early;
        // later steps read them back through loginConfig() and loginHandleInfoCallback().
        super.startLoginActivity(context, loginConfig, loginHandleInfoCallback, failureListener)
        // In overseas-only mode the method returns before thirdChannel is read, so no third-party
        // login starts.
        if (loginConfig?.loginSupportType == LoginSupportType.OnlyOverseas) {
            //仅支持海外登录时，通知界面切换登录方式
             LocalBroadcastHelper.getInstance()
                .send("account_ui_change_login_type_action", Bundle().apply {
                    putString("login_type", LoginFragment::class.java.name)
                })
            return
        }
        // When the params are null, thirdChannel keeps whatever value it already had.
        val loginParam = getLoginParams()
        if (loginParam != null) {
            thirdChannel = loginParam["third_channel"]?.toString()
        }
        // If the channel is null, nothing is opened and no login is posted.
        thirdChannel?.let { channel ->
            //渠道为 3 且不支持时，跳转到微信二维码登录界面
            if (channel == "3" && !DeviceUtils2.isWeChatInstalled()) {
                startWxQrActivity(context)
            } else {
                // The skip flag is true for every channel except "20". For example, "3" with
                // WeChat installed posts true, while "20" posts false.
                postLogin(channel != "20")
            }
        }
    }

    override fun isSkipLoginPage(): Boolean = false

    /**
     * The check is skipped entirely when context() returns null.
     */
    private fun runSecurityCheck() {
        val activity = context() ?: return

        SecurityVerifier.instance.show(activity, listener = object : CancelListener {
            override fun onConfirm() {
                // Channels "9", "10", "11", "22" and "23" go to mobile binding. Any other channel
                // retries the login with the skip flag false.
                if (thirdChannel == "9" || thirdChannel == "10" || thirdChannel == "11" ||
                    thirdChannel == "22" || thirdChannel == "23"
                ) {
                    startBindMobileActivity()
                } else {
                    postLogin(false)
                }
            }

            // Cancelling ends the flow here; the loading dialog was already dismissed in onFail.
            override fun onCancel() {

            }
        })
    }

    private fun startWxQrActivity(context: Context?) {
        // Landscape with Dialog uses the dialog screen on pads and the landscape screen otherwise.
        // Portrait with PortraitHalf uses the full portrait screen on pads and the half screen
        // otherwise. All other cases use the plain landscape or portrait screen.
        val clazz = if (DeviceTypeHelper.instance.isLandscape()) {
            if (loginConfig()?.orientationType == OrientationType.Dialog) {
                if (DeviceUtils.isPad(AppUtils.getApp().applicationContext)) IHAccountUIDialogWXQRActivity::class.java else IHAccountUIWXQRLandscapeActivity::class.java
            } else {
                IHAccountUIWXQRLandscapeActivity::class.java
            }
        } else {
            if (loginConfig()?.orientationType == OrientationType.PortraitHalf) {
                if (DeviceUtils.isPad(AppUtils.getApp().applicationContext)) IHAccountUIWXQRPortraitActivity::class.java else IHAccountUIHalfWXQRActivity::class.java
            } else {
                IHAccountUIWXQRPortraitActivity::class.java
            }
        }
        val i = Intent(context, clazz)
        // NEW_TASK is needed because the context passed in may not be an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With a null context the intent is built, but nothing is started.
        context?.startActivity(i)
    }

    private fun startBindMobileActivity() {
        // Uses the same layout selection as startWxQrActivity, but the pad check uses the
        // handler's own context().
        val clazz = if (DeviceTypeHelper.instance.isLandscape()) {
           if (loginConfig()?.orientationType == OrientationType.Dialog) {
                if (DeviceUtils.isPad(context()!!)) IHBindMobileDialogActivity::class.java else IHBindMobileLandscapeActivity::class.java
            } else {
                IHBindMobileLandscapeActivity::class.java
            }
        } else {
           if (loginConfig()?.orientationType == OrientationType.PortraitHalf) {
                if (DeviceUtils.isPad(context()!!)) IHBindMobilePortraitActivity::class.java else IHBindMobileHalfActivity::class.java
            } else {
                IHBindMobilePortraitActivity::class.java
            }
        }
        val i = Intent(context(), clazz)
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context()?.startActivity(i)
    }


    /**
     * 移除登陆页面的Dialog
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * 延迟登录
     */
    private fun postLogin(isSkipLoginPage: Boolean) {
        // doLogin runs on ThreadManager.helper after 300 ms, not right away.
        ThreadManager.helper.postDelayed({
            doLogin(isSkipLoginPage)
        }, 300)
    }

    /**
     * 登录方法
     */
    private fun doLogin(isSkipLoginPage: Boolean) {
        showLoading()
        thirdChannel?.let { thirdChannel ->
            PayDispatcher.getInstance().topActivity?.let {
                AccountComponent.get().updateProfile(
                    it as FragmentActivity,
                    thirdChannel,
                    isSkipLoginPage,
                    LoginCallback(this)
                )
            }
        }
    }

    private fun showLoading() {
        // Any dialog still showing is closed before the field is replaced, so at most one stays on
        // screen.
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val currentActivity = (PayDispatcher.getInstance().topActivity)
        currentActivity?.let {
            // If there is no top activity, the field keeps the old, already dismissed dialog.
            loadingDialog = LoadingDialog.create(it)
            loadingDialog?.showWithCallback(false)
        }

    }


    /**
     * As a nested class, it reaches the handler's private members through the reference it holds.
     */
    class LoginCallback(private val handler: ThirdLoginHandler) : AccountSuccessListener {
        override fun onSuccess(result: ResultMessage) {
            handler.dismissLoading()
            // The result is passed on unchanged; nothing is forwarded when no callback is set.
            handler.loginHandleInfoCallback()?.onSuccess(result)
        }

        override fun onFail(failMessage: FailMessage) {
            // The dialog is closed before branching, so the check, error handler or toast is not
            // covered by it.
            handler.dismissLoading()
            when (failMessage.code) {
                // 需要安全校验
                219 -> {
                    handler.runSecurityCheck()
                }

                // Code 243 goes to AccountErrorHandler instead of a toast.
                243 -> {
                    AccountErrorHandler.instance.handle(failMessage)
                }

                else -> {
                    ToastUtils.showFailMessage(failMessage)
                }
            }
        }

    }
}
