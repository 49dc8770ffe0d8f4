package com.zenritec.sdk.lib.oaid.type

import android.content.Context
import broadcast.LocalBroadcastHelper
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager

/**
 * OAID from the system id provider of a device that has one (DeviceSupportChecker said so). The
 * lookup runs off the main thread; when it is done "ih_sdk_oaid_report" is sent, found or not.
 */
class OaidSupportImpl : OaidProvider {

    @Volatile
    override var oaid: String = ""
        private set

    override fun init(context: Context) {
        val appContext = context.applicationContext ?: context
        ThreadManager.postBackground {
            oaid = readSystemOaid(appContext)
            LocalBroadcastHelper.getInstance().sendAction("ih_sdk_oaid_report")
        }
    }

    /**
     * The system id provider's getOAID(Context), or "" when the device has none or refuses.
     */
    private fun readSystemOaid(context: Context): String {
        return try {
            val provider = Class.forName("com.android.id.impl.IdProviderImpl")
            val getOaid = provider.getMethod("getOAID", Context::class.java)
            (getOaid.invoke(provider.getDeclaredConstructor().newInstance(), context) as? String) ?: ""
        } catch (e: Throwable) {
            LogUtils.debug("IHOAIDComponent", "no system OAID: $e")
            ""
        }
    }
}
