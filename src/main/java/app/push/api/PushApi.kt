package app.push.api

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.zenritec.library.push.local.IHPushNotificationConfig
import environment.PushEnvironment
import listener.PushPermissionListener

/**
 * The push API that the bridges reach through app.push.PushManager: start, vendor channels, local
 * notifications and the notification permission.
 */
interface PushApi {
    fun initialize(application: Application, appId: String, environment: PushEnvironment)

    fun setBadgeCount(badge: Int)

    fun isPushEnabled(): Boolean

    fun register()

    fun init(config: IHPushNotificationConfig)

    fun initHuawei()

    fun onResult(oppoAppKey: String, oppoSecret: String)

    fun onEnd()

    fun onError(miId: String, miKey: String)

    fun onProgress(meiZuAppId: String, meiZuAppKey: String)

    fun stop()

    /** SdkBridge.stopService calls it; the push SDK has nothing to stop, so by default it does nothing. */
    fun onStart() {}

    fun showDialog(activity: FragmentActivity, title: String, content: String)

    fun showNotificationWithCallback(activity: FragmentActivity, title: String, content: String, callback: PushPermissionListener?)

    fun showNotification(activity: FragmentActivity, notifyIconId: Int?, logoIconId: Int?, content: String, pushPermissionListener: PushPermissionListener?)
}
