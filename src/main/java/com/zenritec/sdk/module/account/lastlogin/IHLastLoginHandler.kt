package com.zenritec.sdk.module.account.lastlogin

import android.content.Context
import android.content.Intent
import accountstore.AccountProvider
import app.login.OrientationType
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import helper.LoginStateChecker
import loginhandler.LoginConfigProvider

/**
 * The login way offered first when an account has logged in on this device before: the last-login
 * screen in the config's layout (dialog, half or full screen).
 */
class IHLastLoginHandler : LoginConfigProvider() {
    override fun startLoginActivity(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: SuccessListener,
        failureCallback: FailureListener?
    ) {
        super.startLoginActivity(context, config, loginHandleInfoCallback, failureCallback)
        val screen = when (config?.orientationType) {
            OrientationType.Dialog -> IHLastDialogLoginActivity::class.java
            OrientationType.PortraitHalf -> IHLastHalfLoginActivity::class.java
            else -> IHLastLoginActivity::class.java
        }
        val intent = Intent(context ?: return, screen)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun isLoginRequired(): Boolean = !LoginStateChecker.isLoggedIn()

    companion object {
        /** Whether the device has a last account with a number to offer. */
        @JvmStatic
        fun hasLastAccount(): Boolean = !AccountProvider.getAccountInfo()?.mobile.isNullOrEmpty()
    }
}
