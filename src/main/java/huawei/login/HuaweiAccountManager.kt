/*
 * Drives Huawei account sign-in through the HMS account kit and reports each outcome to a stored
 * SuccessListener. login stores the listener, then tries a silent sign-in on the main thread. If
 * that fails with an ApiException, the sign-in page is launched with request code 60002, and
 * handleAuthResult parses its result Intent. Both success paths end in deliverLoginResult.
 * startSignIn runs a separate silent sign-in only to record the openId for statistics, which
 * onReceive reuses when the login-success action arrives; revokeAuthorization reports to its own
 * listener argument.
 */
package huawei.login

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener
import app.messaging.MessageBridge
import app.pay.FailureNotifier
import app.router2.Router
import statistics.StatisticsManager
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 华为帐号登录状态检测和触发
 * */
object HuaweiAccountManager : MessageBridge.MessageReceiver {

    /**
     * Set by login and read by every later login outcome, so a second login call before the first
     * finishes sends both results to the newer listener.
     */
    private var callback: SuccessListener? = null
    /**
     * Once set by startSignIn it is not reset anywhere in this object, so later startSignIn calls
     * return at once.
     */
    private val inProgress = AtomicBoolean(false)

    /**
     * Written by storeOpenId; it stays null until a silent sign-in from startSignIn returns an
     * account, and becomes null again if that account has no openId.
     */
    private var openId: String? = null

    /**
     * Runs on first use of this object, so the login-success action is registered the first time
     * any member is touched.
     */
    init {
        Router.register("ih_sdk_action_login_success", this)
    }

    fun startSignIn(activity: FragmentActivity) {
        if (inProgress.get()) {
            return
        }
        inProgress.set(true)
        ThreadManager.runOnMain {
            fetchOpenId(activity)
        }
    }

    fun getAccountService(activity: FragmentActivity): AccountAuthService {
        val params = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setAuthorizationCode()
            .createParams()

        return AccountAuthManager.getService(activity, params)
    }

    private fun fetchOpenId(activity: FragmentActivity) {
        val service = getAccountService(activity)
        // Only success is handled here, and the account is used just for its openId.
        service.silentSignIn().addOnSuccessListener {authAccount ->
            storeOpenId(authAccount)
        }
    }

    private fun storeOpenId(authAccount: AuthAccount?) {
        openId = authAccount?.openId
        // The active event is tracked only when an openId was obtained.
        if (openId != null) {
            StatisticsManager.getInstance().trackEventWithParams(
                "huawei_openid_app_active",
                mapOf(
                    "openid" to openId
                )
            )
        }
    }

    //登录
    fun login(activity: FragmentActivity, callback: SuccessListener?) {
        // Overwrites any earlier listener; deliverLoginResult and both failure paths report to
        // this field.
        this.callback = callback
        ThreadManager.runOnMain {
            trySilentSignIn(activity)
        }
    }

    fun handleAuthResult(data: Intent?) {
        // Parses the Intent returned by the sign-in page launched in onSilentSignInFailure;
        // success and failure both go to the stored callback.
        val task = AccountAuthManager.parseAuthResultFromIntent(data)
        if (task.isSuccessful) {
            // The sign-in is successful, and the user's ID information and authorization code are obtained.
            val authAccount = task.result
            // Construct user information used for verifying the login result.
            deliverLoginResult(authAccount)
        } else {
            // An ApiException gives its status code; any other failure is reported as -1.
            val exception = task.exception
            // The sign-in failed; the error is reported to the callback.
            FailureNotifier().notifyFailureWithCode((exception as? ApiException)?.statusCode ?: -1, exception?.message, callback)
        }
    }

    fun trySilentSignIn(activity: FragmentActivity) {
        val service = getAccountService(activity)
        val task = service.silentSignIn()

        task.addOnSuccessListener { authAccount ->
            onSignInSuccess(authAccount)
        }.addOnFailureListener { e ->
            onSilentSignInFailure(service, activity, e)
        }
    }

    private fun onSilentSignInFailure(service: AccountAuthService, activity: FragmentActivity, e: Exception?) {
        // Only an ApiException leads to the interactive page; any other failure goes straight to
        // the stored callback with code -1 and its message.
        if (e is ApiException) {
            // The automatic sign-in fails, and a sign-in page is automatically displayed.
            val signInIntent = service.signInIntent
            signInIntent.putExtra("intent.extra.isfullscreen", true)
            // The result of this page comes back to the activity under request code 60002, not
            // through the silent sign-in task.
            activity.startActivityForResult(signInIntent, 60002)
        } else {
            callback?.onFail(FailMessage(-1, e?.message))
        }
    }

    private fun onSignInSuccess(authAccount: AuthAccount?) {
        deliverLoginResult(authAccount!!)
    }

    fun revokeAuthorization(activity: FragmentActivity, callback: SuccessListener?) {
        // A fresh service is built; the passed callback, not the one stored by login, receives the
        // outcome.
        val service = getAccountService(activity)
        service.cancelAuthorization()
            .addOnSuccessListener { result ->
            onCancelSuccess(callback, result)
        }.addOnFailureListener { e ->
            onCancelFailure(callback, e)
        }
    }

    private fun onCancelSuccess(
        callback: SuccessListener?,
        result: Void?
    ) {
        // Success carries only code 0 and no account data.
        val message = ResultMessage()
        message.setCode(0)
        callback?.onSuccess(message)
    }

    private fun onCancelFailure(callback: SuccessListener?, e: Exception) {
        callback?.onFail(FailMessage(-1, e.message))
    }

    /**
     * Maps the account onto the SDK result: code 0, expire 0, the access token as token, and the
     * authorization code requested in getAccountService as tokenCode; the raw AuthAccount travels
     * in obj.
     */
    private fun deliverLoginResult(authAccount: AuthAccount) {
        val message = ResultMessage()
        message.setCode(0)
        message.setExpire(0)
        message.setOpenId(authAccount.openId)
        message.setUnionId(authAccount.unionId)
        message.setToken(authAccount.accessToken)
        message.setTokenCode(authAccount.authorizationCode)
        message.setObj(authAccount)
        callback?.onSuccess(message)
    }

    /**
     * Only the action registered in init is acted on; the event carries whatever openId
     * startSignIn stored, which may still be null.
     */
    override fun onReceive(action: String, extras: Bundle?) {
        when (action) {
            "ih_sdk_action_login_success" -> {
                StatisticsManager.getInstance().trackEventWithParams(
                    "huawei_openid_login_success",
                    mapOf(
                        "openid" to openId
                    )
                )
            }
        }
    }
}
