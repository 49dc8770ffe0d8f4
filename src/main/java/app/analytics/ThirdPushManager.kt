/*
 * Binds a vendor push SDK with a token once the launch-dismiss broadcast arrives. dismiss
 * registers a DismissRouterCallback on the local broadcast bus. When "ih_launch_dismiss_action"
 * fires, that callback unregisters itself, resolves the channel's push API and calls bind. loadApi
 * maps the channel to a class name, builds it with its no-argument constructor and caches it per
 * channel. Both maps are plain HashMaps used without locking.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import broadcast.LocalBroadcastHelper
import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushApi
import com.zenritec.sdk.lib.thirdapi.push.TokenCallback
import com.zenritec.sdk.lib.utils.LogUtils
import router.RouterCallback

/**
 * 第三方推送接口管理类
 */
object ThirdPushManager {

    /**
     * A channel missing from this table, for example "samsung", makes loadApi return null, so no
     * bind happens.
     */
    private val pushClassNames = HashMap<String, String>()

    /**
     * Only successful builds are stored here, so each channel's class is created once. A failed
     * build is retried on the next lookup.
     */
    private val pushApiCache = HashMap<String, IHThirdPushApi>()

    init {
        pushClassNames["huawei"] = "com.zenritec.library.accountsdk.huawei.HuaweiHelper"
        pushClassNames["honor"] = "com.zenritec.sdk.lib.honor.IHHonorPushComponent"
        pushClassNames["xiaomi"] = "com.zenritec.library.accountsdk.xiaomi.app.XiaomiAppHelper"
        pushClassNames["oppo"] = "com.zenritec.library.accountsdk.oppo.OppoHelper"
        pushClassNames["vivo"] = "com.zenritec.library.accountsdk.vivopay.VivoHelper"
        pushClassNames["meizu"] = "com.zenritec.library.accountsdk.meizu.FlymeHelper"
        pushClassNames["google"] = "com.zenritec.library.accountsdk.google.GoogleHelper"
    }

    /**
     * Dismiss
     *
     * @param channel 渠道
     * @param context 上下文
     * @param pushToken token
     * @param transparency transparency
     * @param validPush  validPush
     * @param callback 回调
     */
    fun dismiss(channel: String, context: Context?,
                pushToken: String? = null, transparency: String? = null,
                validPush: String? = null, callback: TokenCallback? = null) {
        // With a null context nothing is registered, and the callback is never invoked.
        if (context == null) {
            return
        }
        val bus = LocalBroadcastHelper.getInstance()
        // Each call registers a new callback object, and binding is put off until the dismiss
        // action is broadcast.
        bus.register("ih_launch_dismiss_action", DismissRouterCallback(channel, context, pushToken, transparency, validPush, callback))
    }

    /**
     * 按渠道加载并缓存推送接口
     *
     * @param channel 渠道
     * @return IHThirdPushApi
     */
    private fun loadApi(channel: String): IHThirdPushApi? {
        if (TextUtils.isEmpty(channel)) {
            return null
        }
        var result = pushApiCache[channel]
        if (null == result) {
            val className = pushClassNames[channel]
            if (null != className) {
                try {
                    // A missing class or a class that does not implement IHThirdPushApi throws
                    // here. The error is logged and null is returned.
                    val clazz = Class.forName(className)
                    result = clazz.getConstructor().newInstance() as IHThirdPushApi
                    pushApiCache[channel] = result
                } catch (e: Exception) {
                    //检测是否集成推送
                    LogUtils.error(e.toString())
                }
            }
        }
        return result
    }

    /**
     * Holds the arguments of one dismiss call until the broadcast comes.
     */
    class DismissRouterCallback(private val channel: String,
                                private val context: Context,
                                private val pushToken: String?,
                                private val transparency: String?,
                                private val validPush: String?,
                                private val callback: TokenCallback?) : RouterCallback {
        override fun routerCallback(action: String, args: Bundle?) {
            val bus = LocalBroadcastHelper.getInstance()
            // Unregistering before binding means a later broadcast does not bind again through
            // this callback. If no API loads, the callback passed in is never called.
            bus.unregister("ih_launch_dismiss_action", this)
            val api = ThirdPushManager.loadApi(channel)
            api?.bind(context, pushToken, transparency, validPush, callback)
        }
    }
}
