/*
 * Launches the email login screen by class name in a new task, after the base class has handled
 * the same call. An email_name login parameter that is a String goes with it as an extra. A login
 * is needed only while LoginStateChecker reports that no one is logged in.
 */
package overseas

import android.content.Context
import android.content.Intent
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import helper.LoginStateChecker
import loginhandler.LoginConfigProvider

/**
 * The overseas login way, which the mobile login switches to for an overseas-only config: it opens
 * the email login screen.
 */
class OverseasLoginFragment : LoginConfigProvider() {
    override fun startLoginActivity(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: SuccessListener,
        failureCallback: FailureListener?
    ) {
        super.startLoginActivity(context, config, loginHandleInfoCallback, failureCallback)
        // A null context returns here, after the base call has already run.
        val intent = Intent().setClassName(context ?: return, EMAIL_LOGIN_SCREEN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        (getLoginParams()?.get("email_name") as? String)?.let { intent.putExtra("email_name", it) }
        context.startActivity(intent)
    }

    override fun isLoginRequired(): Boolean = !LoginStateChecker.isLoggedIn()

    companion object {
        const val EMAIL_LOGIN_SCREEN = "com.zenritec.sdk.module.account.email.login.EmailLoginAccountActivity"
    }
}
