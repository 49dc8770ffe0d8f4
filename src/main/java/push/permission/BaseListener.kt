/*
 * Declares the push manager's calls: init with the application, an app id and the environment,
 * then badge, notification and permission calls. The three prompting methods take a
 * FragmentActivity to show on.
 */
package push.permission

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.zenritec.library.push.local.IHPushNotificationConfig
import environment.PushEnvironment
import listener.PushPermissionListener

/** What the push manager offers: its start, local notifications and the notification permission. */
interface BaseListener {
    fun init(application: Application, appId: String, environment: PushEnvironment)

    fun setBadgeCount(badgeCount: Int)

    fun isNotificationEnabled(): Boolean

    fun clearNotifications()

    fun configure(config: IHPushNotificationConfig)

    fun promptPermission(activity: FragmentActivity, title: String, content: String)

    fun promptPermissionWithCallback(activity: FragmentActivity, title: String, content: String, callback: PushPermissionListener?)

    /**
     * orientation, titleImageRes and the listener are nullable, so a caller may leave any of them
     * unset.
     */
    fun requestPermission(activity: FragmentActivity, orientation: Int?, titleImageRes: Int?, content: String, pushPermissionListener: PushPermissionListener?)
}
