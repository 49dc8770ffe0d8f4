/*
 * Reports this device's push identity to the server and handles notification permission prompts.
 * Callers store the token, user ID and push token through the setters, and `init` keeps the
 * Application and subscribes this object to the login-success and logout-success router events.
 * Each such event reaches `onReceive`, which calls `uploadPushInfo` to send whatever those fields
 * hold at that moment, so the setters must run before the event fires. On the permission side,
 * `isNotificationEnabled` gates both prompt paths. `promptPermission*` shows an AlertDialog on the
 * main thread, while `requestPermission` starts a portrait or landscape dialog activity.
 */
package push.permission

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity

import environment.PushEnvironment

import com.zenritec.library.push.R
import com.zenritec.library.push.local.IHPushNotificationConfig
import com.zenritec.library.push.ui.IHLandscapePushPermissionDialog
import com.zenritec.library.push.ui.IHPortraitPushPermissionDialog
import com.zenritec.library.push.ui.IHPushPermissionDialog
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager

import account.AccountComponent
import app.http.subscribeListener
import app.messaging.MessageBridge
import app.network2.ApiClient
import app.notification.NotificationScheduler
import app.push.api2.PushInfoApi
import app.router2.Router
import callback.FailableCallback
import listener.PushPermissionListener
import settings.NotificationSettings

/**
 * 推送通知管理器，实现 MessageReceiver 接口监听登录、登出事件
 * <p>
 * 管理推送相关的上下文持有、推送信息上报、通知权限检查和权限弹窗。
 */
open class PushPermissionManager : BaseListener, MessageBridge.MessageReceiver {
    /**
     * Null until set. These fields are read only when `uploadPushInfo` builds its request, so they
     * are sent exactly as they stand at that time.
     */
    private var token: String? = null

    private var userId: String? = null

    private var pushToken: String? = null

    private var application: Application? = null

    /**
     * 存储 Application 上下文引用
     */
    fun setApplication(application: Application?) {
        this.application = application
    }

    /**
     * 持有 Application 上下文，并注册登录成功、登出成功事件的监听
     */
    override fun init(application: Application, appId: String, environment: PushEnvironment) {
        // Registering for the router events also relies on the Application being stored first.
        setApplication(application)
        Router.register("ih_sdk_action_login_success", this)
        Router.register("ih_sdk_action_logout_success", this)
    }

    /**
     * 接收 ZenriTec SDK 内部消息事件。
     * <p>
     * 登录成功或登出成功时上报推送信息。
     *
     * @param action 消息事件名称，即具体事件标识
     * @param params 消息携带数据，保存到 Bundle 类中
     */
    override fun onReceive(action: String, params: Bundle?) {
        // Any other action is ignored.
        when (action) {
            "ih_sdk_action_login_success",
            "ih_sdk_action_logout_success" -> {
                uploadPushInfo()
            }
        }
    }

    fun uploadPushInfo() {
        // For isSdkType6 or isSdkType4 nothing is sent, and the callback is never created.
        if (SdkEnvironment.getInstance()
                .isSdkType6(AppUtils.getApp()) || SdkEnvironment.getInstance()
                .isSdkType4(AppUtils.getApp())
        ) {
            return
        }

        // The account's user ID is sent as the extra field only when the account is bound.
        // Otherwise null goes into that slot.
        val hwUserId = if (AccountComponent.getInstance().isHwAccountBound) {
            AccountComponent.getInstance().userId
        } else {
            null
        }
        // Runs asynchronously. PushInfoCallback only logs the outcome, so a failed save is not
        // retried.
        subscribeListener(
            ApiClient.getInstance().create(PushInfoApi::class.java).savePushInfo(
                AppConfig.sdkVersion,
                DeviceUtils.getDeviceId(),
                "android",
                getUserId(),
                getToken(),
                getPushToken(),
                hwUserId
            ), PushInfoCallback()
        )
    }

    fun getApplication(): Application? {
        return application
    }

    fun setToken(token: String?) {
        this.token = token
    }

    fun setPushToken(pushToken: String?) {
        this.pushToken = pushToken
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getToken(): String? {
        return token
    }


    fun getPushToken(): String? {
        return pushToken
    }

    fun getUserId(): String? {
        return userId
    }

    /**
     * 调用 SDK 内部设置角标接口
     */
    override fun setBadgeCount(badgeCount: Int) {
        NotificationScheduler.cancelNotification(badgeCount)
    }


    /**
     * Ignores the response body and writes only log lines under the "ih_push" tag.
     */
    class PushInfoCallback : FailableCallback<Any?> {
        override fun onSuccess(t: Any?) {
            LogUtils.print("ih_push", "savePushInfoTask success")
        }

        override fun onFailure(failmsg: ZenriTecFailMessage) {
            LogUtils.print("ih_push", failmsg.toString())
        }
    }

    /**
     * 检查系统中通知开关是否开启。
     *
     * @return true：开启, false:关闭。
     */
    override fun isNotificationEnabled(): Boolean {
        val notificationsEnabled: Boolean
        // From API 33 (Android 13) notifications need the runtime POST_NOTIFICATIONS permission,
        // so the grant state is the answer. On older versions, the app-level notification switch
        // reported by NotificationManagerCompat is used instead.
        if (Build.VERSION.SDK_INT >= 33) {
            val checkSelfPermission: Int = PermissionChecker.checkSelfPermission(
                AppUtils.getApp(),
                Manifest.permission.POST_NOTIFICATIONS
            )
            notificationsEnabled = checkSelfPermission == PermissionChecker.PERMISSION_GRANTED
        } else {
            val from: NotificationManagerCompat = NotificationManagerCompat.from(
                AppUtils.getApp()
            )
            notificationsEnabled = from.areNotificationsEnabled()
        }
        return notificationsEnabled
    }

    /**
     * 调用 SDK 内部清除通知栏内通知接口
     */
    override fun clearNotifications() {
        // 清除推送通知
        NotificationScheduler.cancelAll()
    }

    /**
     * 调用 SDK 内部配置接口，应用通知配置。参考 <code>IHPushNotificationConfig</code> 类的说明
     *
     * @param config 通知配置项
     */
    override fun configure(config: IHPushNotificationConfig) {
        NotificationScheduler.postNotification(config)
    }

    /**
     * 调用 SDK 内部通知开关弹窗提示展示接口，如果通知开关未开启，默认采用系统 Dialog 展示。
     *
     * @param activity 请传入当前 Activity 对象
     * @param title 指定 Dialog 的标题内容
     * @param content 指定 Dialog 正文弹出内容
     */
    override fun promptPermission(activity: FragmentActivity, title: String, content: String) {
        promptPermissionWithCallback(activity, title, content, null)
    }

    /**
     * 调用 SDK 内部通知开关弹窗提示展示接口，如果通知开关未开启，默认采用系统 Dialog 展示。
     * 同时定义了回调结构，用于告知弹窗展示和点击选择结果。
     *
     * @param activity 请传入当前 Activity 对象
     * @param title  指定 Dialog 的标题内容
     * @param content  指定 Dialog 正文弹出内容
     * @param callback  回调接口，用于通知 Dialog 展示和点击选择结果
     */
    override fun promptPermissionWithCallback(
        activity: FragmentActivity,
        title: String,
        content: String,
        callback: PushPermissionListener?
    ) {
        // If notifications are already enabled, nothing is shown and the callback receives neither
        // onShown nor onResult.
        if (!isNotificationEnabled()) {
            // The dialog is built on the main thread because the caller may be on any thread.
            // `content` becomes the dialog message and `title` its title.
            ThreadManager.postToMain { showPermissionAlert(activity, content, title, callback) }
        }
    }

    /**
     * 通知开关未开启时，展示提示用户开启通知开关的页面
     *
     * @param activity                          当前 Activity 对象
     * @param orientation                       指定当前 Dialog 展示方向. Configuration.ORIENTATION_LANDSCAPE: 横屏；其他: 竖屏.
     * @param titleImageRes                     提示开启推送的自定义标题图片
     * @param content                           提示开启推送的正文内容
     * @param pushPermissionListener            授权回调
     */
    override fun requestPermission(
        activity: FragmentActivity,
        orientation: Int?,
        titleImageRes: Int?,
        content: String,
        pushPermissionListener: PushPermissionListener?
    ) {
        // Same gate as the alert path. When notifications are enabled, the listener is never
        // called.
        if (!isNotificationEnabled()) {
            ThreadManager.postToMain {
                launchPermissionDialog(
                    orientation,
                    activity,
                    pushPermissionListener,
                    content,
                    titleImageRes
                )
            }
        }
    }

    companion object {
        private fun launchPermissionDialog(
            orientation: Int?,
            activity: FragmentActivity,
            pushPermissionListener: PushPermissionListener?,
            content: String,
            titleImageRes: Int?
        ) {
            // Only an exact ORIENTATION_LANDSCAPE value picks the landscape dialog. For example,
            // null, ORIENTATION_PORTRAIT or ORIENTATION_UNDEFINED all open the portrait one.
            val intent = if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Intent(activity, IHPortraitPushPermissionDialog::class.java)
            } else {
                Intent(activity, IHLandscapePushPermissionDialog::class.java)
            }
            // The listener, text and image go through shared static fields on
            // IHPushPermissionDialog rather than intent extras. They are set before startActivity,
            // and a later call overwrites the values left by an earlier one.
            IHPushPermissionDialog.callback = pushPermissionListener
            IHPushPermissionDialog.content = content
            IHPushPermissionDialog.titleImageRes = titleImageRes
            activity.startActivity(intent)
        }

        /**
         * Called on the main thread by `promptPermissionWithCallback`.
         */
        fun showPermissionAlert(
            activity: FragmentActivity,
            message: String,
            title: String,
            callback: PushPermissionListener?
        ) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setTitle(title)
            builder.setPositiveButton(
                AppUtils.getApp()
                    .resources
                    .getString(R.string.push_permission_ok)
            ) { _: DialogInterface, _: Int ->
                callback?.onResult(1)
                // Positive choice: the listener gets 1 before the notification settings screen is
                // opened. The negative button below reports 0.
                NotificationSettings.open(activity)
            }
            builder.setNegativeButton(
                AppUtils.getApp()
                    .resources
                    .getString(R.string.push_permission_cancel)
            ) { _: DialogInterface, _: Int -> callback?.onResult(0) }
            // Back press and outside taps cannot dismiss the dialog, so each shown dialog ends
            // with exactly one onResult, either 1 or 0.
            builder.setCancelable(false)
            builder.show()
            // onShown runs after show() has returned, so it always comes before any onResult.
            callback?.onShown()
        }
    }
}
