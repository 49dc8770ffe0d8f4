/*
 * Implements PushApi by forwarding each call to a single app.push2.PushManager delegate.
 * getInstance exposes a lazily created, process-wide instance. Several interface methods map to
 * differently named delegate calls: onResult calls initOppo, onError calls initXiaomi, onProgress
 * calls initMeizu, onEnd calls initHonor, stop calls vivo, and register calls clearNotifications.
 * showDialog and showNotificationWithCallback return without doing anything when the title or
 * content is empty.
 */
package app.push

import android.app.Application
import androidx.fragment.app.FragmentActivity
import environment.PushEnvironment
import app.push.api.PushApi
import listener.PushPermissionListener
import com.zenritec.library.push.local.IHPushNotificationConfig

class PushManager : PushApi {

    /**
     * Each PushManager owns its own delegate, so only calls made through getInstance share one
     * delegate.
     */
    private var impl = app.push2.PushManager()

    override fun setBadgeCount(badge: Int) {
        impl.setBadgeCount(badge)
    }

    override fun isPushEnabled(): Boolean {
        return impl.isNotificationEnabled()
    }

    /**
     * register forwards only to clearNotifications on the delegate.
     */
    override fun register() {
        impl.clearNotifications()
    }

    override fun initHuawei() {
       impl.initHuawei()
    }

    override fun showNotification(
        activity: FragmentActivity,
        notifyIconId: Int?,
        logoIconId: Int?,
        content: String,
        pushPermissionListener: PushPermissionListener?
    ) {
        impl.requestPermission(
            activity,
            notifyIconId,
            logoIconId,
            content,
            pushPermissionListener
        )

    }

    override fun init(config: IHPushNotificationConfig) {
        impl.configure(config)
    }

    override fun onResult(oppoAppKey: String, oppoSecret: String) {
        impl.initOppo(oppoAppKey, oppoSecret)
    }

    override fun showDialog(
        activity: FragmentActivity,
        title: String,
        content: String
    ) {
        // An empty title or content skips the prompt entirely.
        if (title.isEmpty() || content.isEmpty()) {
            return
        }
        impl.promptPermission(activity, title, content)
    }

    override fun onEnd() {
        impl.initHonor()
    }

    /**
     * 小米的配置参数
     *
     * @param miId  miId
     * @param miKey miKey
     */
    override fun onError(miId: String, miKey: String) {
        impl.initXiaomi(miId, miKey)
    }

    /**
     * 魅族的配置参数
     *
     * @param meiZuAppId  meiZuAppId
     * @param meiZuAppKey meiZuAppKey
     */
    override fun onProgress(meiZuAppId: String, meiZuAppKey: String) {
        impl.initMeizu(meiZuAppId, meiZuAppKey)
    }

    override fun stop() {
        impl.vivo()
    }


    override fun showNotificationWithCallback(
        activity: FragmentActivity,
        title: String,
        content: String,
        callback: PushPermissionListener?
    ) {
        // When this early return is taken, the callback is never invoked, so callers get no result
        // for empty text.
        if (title.isEmpty() || content.isEmpty()) {
            return
        }
        impl.promptPermissionWithCallback(activity, title, content, callback)
    }

    override fun initialize(
        application: Application,
        appId: String,
        environment: PushEnvironment
    ) {
        impl.init(application, appId, environment)
    }

    companion object {

        @Volatile
        private var INSTANCE: PushManager? = null

        /**
         * 单例
         */
        @JvmStatic
        fun getInstance(): PushManager {
            // The first check skips locking once the instance exists. The second check, inside the
            // lock, stops two racing threads from each creating an instance.
            if (INSTANCE == null) {
                synchronized(PushManager::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = PushManager()
                    }
                }
            }
            // INSTANCE is never reset in this class, so it is non-null once the block above has
            // run.
            return INSTANCE!!
        }
    }
}
