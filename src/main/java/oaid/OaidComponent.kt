/*
 * Provides one shared OaidComponent, returned by obtain(), that picks an OAID provider and exposes
 * its value. On the first initialize it chooses OaidSupportImpl when DeviceSupportChecker reports
 * support and OaidFallbackImpl otherwise. Later calls keep that choice but still call init with
 * the given context. getSdkVersion then returns the provider's oaid.
 */
package oaid

import android.content.Context
import app.provider.ProviderInfo2
import com.zenritec.sdk.lib.oaid.type.OaidFallbackImpl
import com.zenritec.sdk.lib.oaid.type.OaidProvider
import com.zenritec.sdk.lib.oaid.type.OaidSupportImpl
import device.DeviceSupportChecker

class OaidComponent : ProviderInfo2 {
    private var oaidImpl: OaidProvider? = null
    override fun getLogTag(): String = "IHOAIDComponent"

    override fun destroy() {}

    override fun initialize(context: Context) {
        if (oaidImpl == null) {
            oaidImpl = if (DeviceSupportChecker.isSupported()) OaidSupportImpl() else OaidFallbackImpl()
        }
        oaidImpl?.init(context)
    }

    /**
     * Returns an empty string before initialize has created a provider, or when the provider's
     * oaid is null.
     */
    override fun getSdkVersion(): String = oaidImpl?.oaid ?: ""

    companion object {
        @JvmStatic
        fun obtain(): OaidComponent {
            // 双重检查加锁创建单例
            if (instance == null) {
                synchronized(OaidComponent::class.java) {
                    if (instance == null) {
                        instance = OaidComponent()
                    }
                }
            }
            return instance!!
        }

        /**
         * Volatile so the unlocked first check in obtain sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: OaidComponent? = null
    }
}
