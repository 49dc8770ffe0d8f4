/*
 * Sets up Umeng push plus vendor channels on top of PushPermissionManager. init chooses a key and
 * secret by environment and pre-initializes Umeng at once. It defers full UMConfigure.init,
 * PushAgent registration and handler setup until the local broadcast "ih_launch_dismiss_action"
 * arrives. A successful registration stores the device token, installs the click handler and
 * uploads push info; clicks are reported and then open HotPushActivity with the message's "scheme"
 * extra after a delay. The vendor init methods hand a vendor name, and for some vendors
 * credentials, to ThirdPushManager.dismiss.
 */
package app.push2

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.analytics.ThirdPushManager
import app.analytics.UmengPushReporter
import app.security.SecurityGuard
import router.RouterCallback
import environment.PushEnvironment
import com.zenritec.library.push.R
import com.zenritec.library.push.ui.HotPushActivity
import com.zenritec.sdk.lib.thirdapi.push.bean.IHPushMessage
import com.zenritec.sdk.lib.utils.ThreadManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import statistics.StatisticsManager
import push.permission.PushPermissionManager
import broadcast.LocalBroadcastHelper
import com.zenritec.sdk.lib.thirdapi.push.TokenCallback

class PushManager : PushPermissionManager() {
    /**
     * Assigned only inside the deferred broadcast callback in init; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPushAgent: PushAgent
    private fun scheduleDispatch(msg: UMessage) {
        // Every click path ends here; the launch is posted through ThreadManager with a delay
        // argument of 1000 instead of running inside the click handler.
        ThreadManager.postDelayed({
                                      launchHotPushActivity(msg,
                                                            this)
                                  },
                                  1000)
    }

    private fun bindClickHandler() {
        // All four hooks behave identically and none calls super, so the click type never changes
        // the destination; only the "scheme" extra does.
        val clickHandler = object : UmengNotificationClickHandler() {

            override fun launchApp(context: Context, msg: UMessage) {
                scheduleDispatch(msg)
            }

            override fun openActivity(context: Context, msg: UMessage) {
                scheduleDispatch(msg)
            }

            override fun openUrl(context: Context, msg: UMessage) {
                scheduleDispatch(msg)
            }

            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                scheduleDispatch(msg)
            }
        }
        // Reached only from the register success callback, which runs after mPushAgent has been
        // assigned.
        mPushAgent.notificationClickHandler = clickHandler
    }

    fun initHuawei() {
        // Huawei is the only vendor given a TokenCallback here; each token is stored with
        // setPushToken and then uploaded.
        ThirdPushManager.dismiss("huawei",
                                 getApplication(),
                                 callback = object : TokenCallback {
                                     override fun onToken(token: String) {
                                         setPushToken(token)
                                         uploadPushInfo()
                                     }

                                     override fun onMessage(message: IHPushMessage) {
                                     }
                                 })
    }

    fun initOppo(oppoAppKey: String, oppoSecret: String) {
        ThirdPushManager.dismiss("oppo",
                                 getApplication(),
                                 oppoAppKey,
                                 oppoSecret)
    }

    fun initHonor() {
        ThirdPushManager.dismiss("honor", getApplication())
    }

    fun initXiaomi(miId: String, miKey: String) {
        ThirdPushManager.dismiss("xiaomi", getApplication(), miId, miKey)
    }

    fun initMeizu(meiZuAppId: String, meiZuAppKey: String) {
        ThirdPushManager.dismiss("meizu",
                                 getApplication(),
                                 meiZuAppId,
                                 meiZuAppKey)
    }

    override fun init(application: Application, appId: String, environment: PushEnvironment) {
        // super.init runs first, ahead of every getApplication() call below.
        super.init(application, appId, environment)
        val key: String
        val secret: String
        // Only IHEnvironmentTypeProduction selects ENV_PRODUCTION credentials; every other
        // environment uses ENV_STAGING.
        if (environment == PushEnvironment.IHEnvironmentTypeProduction) {
            // Production environment
            key = SecurityGuard.obtain().getPk(appId, ENV_PRODUCTION)
            secret = SecurityGuard.obtain().getPs(appId, ENV_PRODUCTION)
        } else {
            // Staging environment
            key = SecurityGuard.obtain().getPk(appId, ENV_STAGING)
            secret = SecurityGuard.obtain().getPs(appId, ENV_STAGING)
        }
        // When appId or the secret is empty, nothing below runs, including the statistics event
        // and the broadcast registration.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secret)) {
            // The status value is 3 when notifications are enabled and 2 otherwise.
            StatisticsManager.getInstance()
                .trackEventWithParams("1001808",
                                      mapOf("status" to if (isNotificationEnabled()) 3 else 2))
            // Only the pre-initialization happens now; full init waits for the broadcast.
            UMConfigure.preInit(getApplication(), key, "Umeng")
            val finalKey = key
            val finalSecret = secret
            LocalBroadcastHelper.getInstance()
                .register("ih_launch_dismiss_action", object : RouterCallback {
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        // The callback removes itself before doing any work, so a repeated
                        // broadcast cannot run init and registration a second time.
                        LocalBroadcastHelper.getInstance()
                            .unregister("ih_launch_dismiss_action", this)
                        UMConfigure.init(this@PushManager.getApplication(),
                                         finalKey,
                                         "Umeng",
                                         UMConfigure.DEVICE_TYPE_PHONE,
                                         finalSecret)
                        mPushAgent = PushAgent.getInstance(this@PushManager.getApplication())
                        // The resource package comes from the push library's R class, and its
                        // package may be null.
                        mPushAgent.setResourcePackageName(R::class.java.getPackage()?.name)
                        mPushAgent.register(object : UPushRegisterCallback {
                            override fun onSuccess(deviceToken: String) {
                                // The registered device token is passed to setUserId before the
                                // click handler is bound and push info is uploaded.
                                setUserId(deviceToken)
                                Log.e("umeng_token", "register success")
                                bindClickHandler()
                                uploadPushInfo()
                            }

                            // A failure is only logged, so neither the click handler nor the
                            // upload happens.
                            override fun onFailure(first: String, second: String) {
                                Log.e("umeng_token", (first + second))
                            }
                        })


                        val messageHandler = object : UmengMessageHandler() {
                             override fun getNotification(
                                context: Context?,
                                msg: UMessage
                            ): Notification? {
                                 // Each displayed push is reported, and null is returned from
                                 // getNotification.
                                 UmengPushReporter.INSTANCE.reportPushShow(msg)
                                return null
                            }
                        }
                        mPushAgent.setMessageHandler(messageHandler)
                    }
                })
        }
    }

    fun vivo() {
        ThirdPushManager.dismiss("vivo", getApplication())
    }

    companion object {

        /**
         * @param msg UMessage
         */
        private fun launchHotPushActivity(msg: UMessage, manager: PushManager) {
            // The click is reported before the extras are checked, so a message without extras is
            // counted but opens nothing.
            UmengPushReporter.INSTANCE.reportPushClick(msg)


            val map = msg.extra
            map?.let {
                val scheme = map["scheme"]
                val intent = Intent(manager.getApplication(), HotPushActivity::class.java)
                // The "scheme" extra is null when the message has no such key.
                intent.putExtra("scheme", scheme)
                // Required because the activity is started from the Application context rather
                // than from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                manager.getApplication()?.startActivity(intent)
            }
        }

        /**
         * These strings select the credential set passed to SecurityGuard.getPk and getPs.
         */
        const val ENV_STAGING: String = "staging"

        const val ENV_PRODUCTION: String = "production"
    }
}
