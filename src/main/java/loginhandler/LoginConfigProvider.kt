package loginhandler

import android.content.Context
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import helper.LoginStateChecker

/**
 * One way of logging in that the SDK's login service starts (mobile, overseas email, third party):
 * startLoginActivity keeps the context, config and listeners and opens the way's screen; the screen
 * ends the login with onLoginSuccess or onLoginFail, which answer the listeners the host gave.
 */
abstract class LoginConfigProvider {
    private var context: Context? = null
    private var config: IHLoginConfig? = null
    private var successListener: SuccessListener? = null
    private var failureListener: FailureListener? = null
    private var loginParams: MutableMap<String, Any?>? = null

    open fun startLoginActivity(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: SuccessListener,
        failureCallback: FailureListener?
    ) {
        this.context = context
        this.config = config
        this.successListener = loginHandleInfoCallback
        this.failureListener = failureCallback
    }

    /** Same entry as startLoginActivity, under the name the third-party handler gives it. */
    open fun login(context: Context?, config: IHLoginConfig?, success: SuccessListener, failure: FailureListener?) =
        startLoginActivity(context, config, success, failure)

    /** Whether the user must go through the login screen (no usable account is stored). */
    open fun isLoginRequired(): Boolean = !LoginStateChecker.isLoggedIn()

    /** Whether this way logs in without showing a page of its own. */
    open fun isSkipLoginPage(): Boolean = false

    /** Values handed to the screen, e.g. "mobile" (a prefilled number) or "third_channel". */
    fun getLoginParams(): MutableMap<String, Any?>? = loginParams

    fun setLoginParams(params: MutableMap<String, Any?>?) {
        loginParams = params
    }

    fun context(): Context? = context

    fun loginConfig(): IHLoginConfig? = config

    fun loginHandleInfoCallback(): SuccessListener? = successListener

    /** A screen's login succeeded: the host's success listener gets the result. */
    open fun onLoginSuccess(message: ResultMessage) {
        successListener?.onSuccess(message)
    }

    /** Same as onLoginSuccess, under the name the account screens call. */
    fun onResult(message: ResultMessage) = onLoginSuccess(message)

    /** Same as onLoginSuccess, under the names the bind, QR and email screens call; a missing result is dropped. */
    fun onLoginResult(message: ResultMessage?) {
        message?.let { onLoginSuccess(it) }
    }

    fun handleResult(message: ResultMessage) = onLoginSuccess(message)

    /** The login failed or the user left it: the host's failure listener gets why. */
    open fun onLoginFail(message: FailMessage) {
        failureListener?.onFailure(message)
    }
}
