/*
 * Abstract base that keeps the SDK's benefit state: the application context, the last
 * BenefitUserModel answer, the host's BenefitListener, and one-shot go-see and collect callbacks.
 * initialize registers a login-success route and activity lifecycle counting once. When the app
 * returns to the foreground after its first start, it runs the subclass's checkAndLaunchBenefit
 * and fetches benefits again. Every fetch or redeem success overwrites userModel, which
 * getBenefitList and the show methods read. Collect flows first ask AccountComponent for the
 * logged-in token and user id, redeem with them, then open a page or report through
 * getCollectListener.
 */
package app.benefit

import account.AccountComponent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import api.ApiProvider
import app.account.callback.SuccessListener
import app.http.subscribeListener
import app.network.NetworkUtils2
import app.network.SafeInfo
import app.router2.Router
import authlogin.AuthLoginListener
import authlogin.AuthLoginManager
import benefitcallback.AuthLoginSupportCallback
import benefitcallback.BenefitCollectListener
import benefitcallback.BenefitEventsCallback
import benefitcallback.BenefitListener
import benefitcallback.CollectEventBenefitCallback
import benefitcallback.GoSeeCallback
import benefitcallback.UserBenefitCallback
import callback.FailableCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.module.benefit.authlogin.ui.OneKeyLoginActivity
import com.zenritec.sdk.module.benefit.model.ActivityModel
import com.zenritec.sdk.module.benefit.model.BenefitModel
import com.zenritec.sdk.module.benefit.model.BenefitUserModel
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import com.zenritec.sdk.module.benefit.ui.BenefitPopupDialog
import com.zenritec.sdk.module.benefit.ui.BenefitReceivedActivity
import com.zenritec.sdk.module.benefit.ui.GetBenefitAfterPayActivity
import com.zenritec.sdk.module.benefit.utils.IHCollectBenefitType
import helper.ClientInfoProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

/**
 * The benefit part of the SDK (BenefitReceiver is its one instance): the user's benefits from the
 * benefit server (fetched by union id and user, or collected with the account's access token) and
 * the views that show them, the benefit events (fetch, collect), the Huawei pad event dialogs, and
 * the auth login between sibling apps. initialize() is called at the app's start.
 */
abstract class BenefitComponent {

    /** Which events the Huawei pad dialogs serve, and whether a received popup may show again. */
    protected object keys {
        const val TARGET_CONDITION = "login"
        fun targetCondition(): String = TARGET_CONDITION
        /**
         * Reads the companion's isEnabled each time, so changing that flag takes effect at once.
         */
        fun allowReceivedPopup(): Boolean = isEnabled
    }

    interface LoginCallback {
        fun onLogin()
    }

    interface ActivityCallback {
        fun onClose()
    }

    /**
     * Guards the one-time registration in initialize; it is protected so subclasses can read it.
     */
    protected val initializedFlag = AtomicBoolean(false)
    private var context: Context? = null
    private var benefitListener: BenefitListener? = null
    private var collectCallback: BenefitCollectListener? = null
    private var goSeeCallback: GoSeeCallback? = null
    /**
     * The last successful answer. A success with no body sets it to null, which empties
     * getBenefitList.
     */
    private var userModel: BenefitUserModel? = null
    /**
     * Activities started and not yet stopped, across the whole app.
     */
    private var startedActivities = 0

    fun initialize(context: Context) {
        // Runs before the flag check, so a repeated initialize replaces the context but registers
        // nothing again.
        this.context = context.applicationContext
        if (initializedFlag.getAndSet(true)) {
            return
        }
        Router.register("ih_sdk_action_login_success") { _, _ -> onLoginSuccessHook() }
        (this.context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Back from the background (not the first start): benefits may be waiting.
                if (startedActivities++ == 0) {
                    onHotStart()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Counts foreground entries; the first one is the app's launch.
     */
    private var hotStarts = 0

    private fun onHotStart() {
        // Skips the launch. For example, at launch hotStarts goes 0→1 and returns; after a trip to
        // the background it goes 1→2 and the code below runs.
        if (hotStarts++ == 0) {
            return
        }
        checkAndLaunchBenefit()
        fetchBenefits(object : receive.ReceiveListener {
            override fun onFailure(failMessage: FailMessage) {}
            override fun onSuccess(isBindMobile: Boolean) {
                // The host is told only when the refreshed list holds at least one valid benefit;
                // failures are ignored.
                if (getBenefitList().isNotEmpty()) {
                    benefitListener?.onHotStartShowBenefitView()
                }
            }
        })
    }

    protected fun getContext(): Context? = context

    open fun onLoginSuccessHook() {}

    open fun checkAndLaunchBenefit() {}

    // ---- the user's benefits ----

    fun setBenefitListener(listener: BenefitListener?) {
        benefitListener = listener
    }

    /** The valid benefits of the last answer. */
    fun getBenefitList(): List<BenefitModel> = userModel?.benefit?.filter { it.isValid() } ?: emptyList()

    /** Seconds until expireTs (server time). */
    fun getRemainingTime(expireTs: Long): Long = expireTs - TimeUtils.now()

    /** Whole days until expireTs, a started day counting as one. */
    fun getRemainingDays(expireTs: Long): Int = ceil(getRemainingTime(expireTs) / 86400.0).toInt().coerceAtLeast(0)

    /**
     * Returns null when no collect is pending. Invoking the wrapper clears the pending listener
     * first, so later calls return null, and then reports the result and closes.
     */
    fun getCollectListener(): callback.BenefitCollectListener? {
        val listener = collectCallback ?: return null
        return callback.BenefitCollectListener { result, type ->
            collectCallback = null
            listener.onResult(result, type)
            listener.onClose()
        }
    }

    /** The benefit list's "go see" entry: go-see callback, else the game's benefit centre. */
    fun getActivityCallback(): ActivityCallback = object : ActivityCallback {
        override fun onClose() {
            // Taken and cleared before use, so each go-see callback fires at most once.
            val goSee = goSeeCallback
            goSeeCallback = null
            if (goSee != null) goSee.onGoSee() else benefitListener?.onShowBenefitCenter()
        }
    }

    /** The one-key login page's button asks the host to log in. */
    fun getLoginCallback(): LoginCallback = object : LoginCallback {
        override fun onLogin() {
            // Nothing happens when AccountComponent has no listener.
            AccountComponent.getInstance().listener?.wantsToLogin()
        }
    }

    /**
     * "1" only in debuggable builds, otherwise null.
     */
    private fun debug(): String? = if (AppConfig.isDebuggable) "1" else null

    /**
     * An empty user id is treated like a logged-out user.
     */
    private fun uid(): String? = AccountComponent.getInstance().userId?.takeIf { it.isNotEmpty() }

    /** Fetches the benefits of this device and user. */
    fun fetchBenefits(listener: receive.ReceiveListener) {
        ApiProvider.getBenefitApi().getUserBenefit(ClientInfoProvider.getClientInfo(), DeviceUtils2.getAppVersion(), uid(), debug())
            .subscribeListener(object : FailableCallback<BenefitUserModel> {
                override fun onSuccess(data: BenefitUserModel?) {
                    // Replaces the stored answer. onSuccess is always passed true here.
                    userModel = data
                    listener.onSuccess(true)
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    // On failure the previous userModel is kept.
                    listener.onFailure(NetworkUtils2.toFailMessage(failMessage))
                }
            })
    }

    /** After login: the popup if the server sets one, else the one-key login page (logged out) or the received page. */
    fun showBenefitView(activity: FragmentActivity) {
        fetchBenefits(object : receive.ReceiveListener {
            override fun onFailure(failMessage: FailMessage) {
                LogUtils.error(failMessage.toString())
            }

            override fun onSuccess(isBindMobile: Boolean) {
                val popup = userModel?.popup
                // A popup with a non-empty image wins over the pages below.
                if (popup != null && !popup.popupImg.isNullOrEmpty()) {
                    BenefitPopupDialog.show(activity, popup)
                    return
                }
                // Only the first valid benefit is shown. With none, nothing opens.
                val benefit = getBenefitList().firstOrNull() ?: return
                // Without a user id the one-key login page opens; otherwise the received page.
                val page = if (uid() == null) OneKeyLoginActivity::class.java else BenefitReceivedActivity::class.java
                activity.startActivity(Intent(activity, page).putExtra(getBenefitKey(), benefit))
            }
        })
    }

    /** The benefit list with its "go see" entry, which opens the game's benefit centre. */
    fun showBenefitCenter(activity: FragmentActivity) {
        fetchBenefits(object : receive.ReceiveListener {
            override fun onFailure(failMessage: FailMessage) {
                LogUtils.error(failMessage.toString())
            }

            override fun onSuccess(isBindMobile: Boolean) {
                showList(activity, getBenefitList(), true)
            }
        })
    }

    /** As showBenefitCenter, the "go see" entry answering the callback. */
    fun showBenefitViewWithGoSee(activity: FragmentActivity, callback: GoSeeCallback) {
        // Stays stored until an ActivityCallback's onClose takes it. If the fetch fails or the
        // list is empty, it waits for the next onClose.
        goSeeCallback = callback
        showBenefitCenter(activity)
    }

    /**
     * Opens nothing and returns false for an empty list.
     */
    private fun showList(context: Context, list: List<BenefitModel>, showMall: Boolean): Boolean {
        if (list.isEmpty()) {
            return false
        }
        val intent = Intent(context, GetBenefitAfterPayActivity::class.java)
            .putParcelableArrayListExtra(getBenefitArrayKey(), ArrayList(list))
            .putExtra(getShowMallKey(), showMall)
            .putExtra(getImageCnKey(), userModel?.titleImageCn)
            .putExtra(getImageEnKey(), userModel?.titleImageEn)
        // A non-activity context needs NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /** Collects the benefits granted to the account (with its access token) and shows them. */
    fun showCollectBenefitView(listener: BenefitCollectListener) {
        // Needs the logged-in account's token and user id first. Its failure reports NONE and
        // closes the listener.
        AccountComponent.getInstance().onLoginResult(false, object : SuccessListener {
            override fun onSuccess(message: ResultMessage) {
                ApiProvider.getBenefitApi().redeemUserBenefit(message.token, DeviceUtils2.getAppVersion(), AppConfig.channel,
                    AppConfig.appName, AppConfig.PLATFORM_NAME, message.userid, debug())
                    .subscribeListener(object : FailableCallback<BenefitUserModel> {
                        override fun onSuccess(data: BenefitUserModel?) {
                            userModel = data
                            val list = getBenefitList()
                            val ctx = context
                            // Set before branching so getCollectListener can answer for this
                            // listener.
                            collectCallback = listener
                            // No context or no valid benefit: the result is false with NONE, and
                            // the listener is closed at once.
                            if (ctx == null || list.isEmpty()) {
                                getCollectListener()?.collect(false, IHCollectBenefitType.NONE)
                            } else if (list.size == 1) {
                                // With one benefit nothing is reported here, and collectCallback
                                // stays set until a getCollectListener wrapper is invoked.
                                ctx.startActivity(Intent(ctx, BenefitReceivedActivity::class.java)
                                    .putExtra(getBenefitKey(), list[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            } else {
                                // With several benefits the list opens without the mall, and
                                // success is reported at once with the first benefit's type.
                                showList(ctx, list, false)
                                getCollectListener()?.collect(true, IHCollectBenefitType.toCollectType(list[0].type))
                            }
                        }

                        override fun onFailure(failMessage: ZenriTecFailMessage) {
                            // A redeem failure is reported to the listener directly, since
                            // collectCallback was not set.
                            listener.onResult(false, IHCollectBenefitType.NONE)
                            listener.onClose()
                        }
                    })
            }

            override fun onFail(failMessage: FailMessage) {
                listener.onResult(false, IHCollectBenefitType.NONE)
                listener.onClose()
            }
        })
    }

    /** Whether a benefit waits for this device (by union id). */
    fun checkUserBenefit(callback: UserBenefitCallback) {
        ApiProvider.getBenefitApi().getUniondidBenefit(ClientInfoProvider.getClientInfo(), DeviceUtils2.getAppVersion(),
            AppConfig.channel, AppConfig.appName, AppConfig.PLATFORM_NAME, debug())
            .subscribeListener(object : FailableCallback<BenefitUserModel> {
                override fun onSuccess(data: BenefitUserModel?) {
                    // True only when the answer holds at least one valid benefit; a null answer
                    // gives false. userModel is not touched.
                    callback.onSuccess(data?.benefit?.any { it.isValid() } == true)
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    callback.onFail(NetworkUtils2.toFailMessage(failMessage))
                }
            })
    }

    /** The Huawei pad event dialogs. */
    fun showHWBenefitView() = checkAndLaunchBenefit()

    // ---- benefit events ----

    fun fetchBenefitEvents(callback: BenefitEventsCallback) {
        ApiProvider.getBenefitApi().getUserActivity(ClientInfoProvider.getClientInfo(), DeviceUtils2.getAppVersion(),
            AppConfig.channel, SafeInfo.getSafeModel(), uid())
            .subscribeListener(object : FailableCallback<ActivityModel> {
                override fun onSuccess(data: ActivityModel?) {
                    // A null answer becomes an empty list.
                    callback.onSuccess(data?.activity ?: emptyList())
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    callback.onFail(NetworkUtils2.toFailMessage(failMessage))
                }
            })
    }

    /** Collects one event's benefit for the logged-in account. */
    fun collectEventBenefit(eventId: String?, callback: CollectEventBenefitCallback) {
        AccountComponent.getInstance().onLoginResult(false, object : SuccessListener {
            override fun onSuccess(message: ResultMessage) {
                // A missing user id is sent as an empty string.
                ApiProvider.getBenefitApi().redeemUserActivity(eventId, message.token, message.userid ?: "",
                    ClientInfoProvider.getClientInfo(), DeviceUtils2.getAppVersion(), AppConfig.channel, SafeInfo.getSafeModel())
                    .subscribeListener(object : FailableCallback<ReceiveActivityBenefit> {
                        override fun onSuccess(data: ReceiveActivityBenefit?) {
                            // Missing messages become empty strings.
                            callback.onSuccess(data?.message_en ?: "", data?.message_cn ?: "")
                        }

                        override fun onFailure(failMessage: ZenriTecFailMessage) {
                            callback.onFail(NetworkUtils2.toFailMessage(failMessage))
                        }
                    })
            }

            override fun onFail(failMessage: FailMessage) {
                callback.onFail(failMessage)
            }
        })
    }

    /** Opens an app's benefit: the app itself when installed, else its page. */
    fun launchApp(model: BenefitModel, scheme: String?, channels: List<String>?, url: String?) {
        // Does nothing before initialize.
        val ctx = context ?: return
        // scheme is used as a package name. The launch intent is null when that package is not
        // installed.
        val launch = scheme?.let { ctx.packageManager.getLaunchIntentForPackage(it) }
        // The url argument wins over model.url. When both are null or empty, nothing opens.
        val target = launch ?: (url ?: model.url)?.takeIf { it.isNotEmpty() }?.let {
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse(it))
        } ?: return
        // A failed start, such as no activity for the view intent, is only logged.
        try {
            ctx.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            LogUtils.error(e.toString())
        }
    }

    // ---- auth login ----

    fun isSupportAuthLogin(callback: AuthLoginSupportCallback) {
        // Supported when AuthLoginManager lists at least one app.
        callback.onResult(AuthLoginManager.getInstance().supportApps.isNotEmpty())
    }

    fun authLogin(listener: SuccessListener) {
        val ctx = context
        if (ctx == null) {
            // Before initialize, fails with code 200100 and an empty message.
            listener.onFail(FailMessage(200100, ""))
            return
        }
        AuthLoginManager.getInstance().authLogin(ctx, listener)
    }

    fun registerAuthLogin(listener: AuthLoginListener?) {
        AuthLoginManager.getInstance().setAuthLoginListener(listener)
    }

    /** The game has logged in (or agreed): hand the access token to the asking app. */
    fun setAuthLoginAccessToken() {
        AuthLoginManager.getInstance().sendAccessToken()
    }

    companion object {
        /** The benefit type whose benefit is another app's (a mini game). */
        const val BENEFIT_TYPE_APP = 1

        /**
         * Global switch read by keys.allowReceivedPopup.
         */
        @JvmStatic
        var isEnabled = false

        @JvmStatic
        fun getBenefitKey() = "ih_sdk_benefit_model"

        @JvmStatic
        fun getBenefitArrayKey() = "ih_sdk_benefit_list"

        @JvmStatic
        fun getImageCnKey() = "ih_sdk_benefit_image_cn"

        @JvmStatic
        fun getImageEnKey() = "ih_sdk_benefit_image_en"

        @JvmStatic
        fun getShowMallKey() = "ih_sdk_benefit_show_mall"

        /**
         * Always returns BENEFIT_TYPE_APP, which is 1.
         */
        @JvmStatic
        fun getBenefitTypeFromKeys() = BENEFIT_TYPE_APP
    }
}
