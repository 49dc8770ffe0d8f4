package login

import android.app.Activity
import android.content.Context
import account.AccountComponent
import account.login2.LoginService
import broadcast.LocalBroadcastHelper
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import androidx.fragment.app.FragmentActivity
import app.login.LoginSupportType
import app.login.OrientationType
import com.zenritec.sdk.module.account.lastlogin.IHLastLoginHandler
import loginhandler.LoginConfigProvider
import overseas.OverseasLoginFragment
import router.RouterCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's login screens: shows the login with the config the host asks for (mobile login, or
 * the login way a screen switches to with "account_ui_change_login_type_action"), hands the
 * login's result to the host's listeners, and closes every open login screen on hideLoginView.
 */
class AccountManager private constructor() : LoginService {

    private val openScreens = CopyOnWriteArrayList<Activity>()

    init {
        // A login way asks for another one (e.g. overseas only) by naming its provider class; an
        // email page that closed itself asks for the email login again, with "login_data" (e.g.
        // the address under "email_name") for the next screen.
        LocalBroadcastHelper.getInstance().register(CHANGE_LOGIN_TYPE_ACTION, RouterCallback { _, bundle ->
            val current = AccountComponent.getInstance().loginConfigProvider()
            val type = bundle?.getString("login_type")
            if (current != null && type != null && (type != current.javaClass.name || type == OverseasLoginFragment::class.java.name)) {
                val next = Class.forName(type).getDeclaredConstructor().newInstance() as LoginConfigProvider
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                next.setLoginParams((bundle.getSerializable("login_data") as? Map<String, Any?>)?.toMutableMap())
                switchLogin(next)
            }
        })
    }

    private var failure: FailureListener? = null

    override fun initialize(context: Context) {}

    override fun destroy() {
        hideLoginView()
    }

    override fun showLogin(activity: FragmentActivity, loginConfig: IHLoginConfig?, successListener: SuccessListener): Boolean =
        loginWithConfig(activity, loginConfig, successListener, FailureListener { })

    /** Opens the login for the config; the result goes to successListener or failureListener. */
    override fun loginWithConfig(
        activity: FragmentActivity,
        loginConfig: IHLoginConfig?,
        successListener: SuccessListener,
        failureListener: FailureListener
    ): Boolean {
        failure = failureListener
        val first = if (loginConfig?.loginSupportType != LoginSupportType.OnlyOverseas && IHLastLoginHandler.hasLastAccount()) {
            IHLastLoginHandler()
        } else {
            MobileLoginHandler()
        }
        start(first, activity, loginConfig, successListener, failureListener)
        return true
    }

    /** The bridge's name for loginWithConfig. */
    fun showLoginView(
        activity: FragmentActivity,
        loginConfig: IHLoginConfig?,
        successListener: SuccessListener,
        failureListener: FailureListener
    ): Boolean = loginWithConfig(activity, loginConfig, successListener, failureListener)

    override fun loginByPhone(activity: FragmentActivity, successListener: SuccessListener, failureListener: FailureListener): Boolean =
        loginWithConfig(activity, null, successListener, failureListener)

    /** Answers the stored account when no login is needed, else shows the login. */
    override fun checkLogin(activity: FragmentActivity, loginConfig: IHLoginConfig?, successListener: SuccessListener): Boolean {
        val account = AccountComponent.getInstance().getCurrentAccount()
        if (account != null && !MobileLoginHandler().isLoginRequired()) {
            successListener.onSuccess(ResultMessage(0, "").apply { userid = account.userid })
            return true
        }
        return showLogin(activity, loginConfig, successListener)
    }

    override fun clearSession() {
        AccountComponent.getInstance().clearSession()
    }

    override fun logout() {
        AccountComponent.getInstance().logout()
    }

    /** Closes every open login screen and forgets the login in progress. */
    fun hideLoginView() {
        for (screen in openScreens) {
            screen.finish()
        }
        openScreens.clear()
        AccountComponent.getInstance().setLoginConfigProvider(null)
    }

    /**
     * The game could not finish its own login after the SDK's: the login screens close and the
     * SDK's session ends, so the next login starts anew.
     */
    fun failedLogin() {
        hideLoginView()
        AccountComponent.getInstance().clearSession()
    }

    /** The email login's new one-page screen (true) or the old account-then-password screens. */
    fun isNewUi(): Boolean = false

    fun getOrientationType(): OrientationType = AccountComponent.getInstance().orientation()

    fun getLoginConfigProvider(): LoginConfigProvider? = AccountComponent.getInstance().loginConfigProvider()

    /** Where a screen's result goes (onLoginSuccess / onResult): the running login's provider. */
    fun getLoginListener(): LoginConfigProvider? = getLoginConfigProvider()

    fun getResultCallback(): LoginConfigProvider? = getLoginConfigProvider()

    fun getLoginCallback(): LoginConfigProvider? = getLoginConfigProvider()

    val configProvider: LoginConfigProvider?
        get() = getLoginConfigProvider()

    fun loginConfigProvider(): LoginConfigProvider? = getLoginConfigProvider()

    fun currentOrientation(): OrientationType = getOrientationType()

    /** For callers that spell the accessor instance.get(). */
    fun get(): AccountManager = this

    /** Called by every login screen on create and destroy, so hideLoginView can close it. */
    fun onScreenOpened(screen: Activity) {
        openScreens.add(screen)
    }

    fun onScreenClosed(screen: Activity) {
        openScreens.remove(screen)
    }

    /** Goes on with the login in progress (same config and listeners) by another way. */
    fun switchLogin(next: LoginConfigProvider) {
        val current = AccountComponent.getInstance().loginConfigProvider() ?: return
        val success = current.loginHandleInfoCallback() ?: return
        start(next, current.context(), current.loginConfig(), success, failure)
    }

    private fun start(
        provider: LoginConfigProvider,
        context: Context?,
        config: IHLoginConfig?,
        success: SuccessListener,
        failure: FailureListener?
    ) {
        AccountComponent.getInstance().setLoginConfigProvider(provider)
        provider.startLoginActivity(context, config, success, failure)
    }

    companion object {
        const val CHANGE_LOGIN_TYPE_ACTION = "account_ui_change_login_type_action"

        @JvmStatic
        val instance: AccountManager by lazy { AccountManager() }
    }
}
