/*
 * Exposes AirCraftComponent through AircraftListener as one lazily created shared instance.
 * Callers get it from obtain(), call initialize with a Context, then register route and status
 * callbacks, each passed unchanged to AirCraftComponent.
 */
package app.aircraft

import aircraftcallback.SdkCallback
import aircraftcallback.SdkListener
import aircraft.AirCraftComponent
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

class SdkWrapper : AircraftListener {

    private val initialized = AtomicBoolean(false)

    companion object {
        @Volatile
        @JvmStatic
        private var instance: AircraftListener? = null

        /**
         * 获取单例实例（线程安全的懒加载）
         */
        @JvmStatic
        @Synchronized
        fun obtain(): AircraftListener {
            if (instance == null) {
                instance = SdkWrapper()
            }
            return instance!!
        }
    }

    override fun getLogTag(): String {
        return AirCraftComponent.getLogTag()
    }

    override fun destroy() {
    }

    override fun initialize(context: Context) {
        // destroy leaves this flag set, so after the first initialize completes, later calls
        // return without reaching AirCraftComponent again.
        if (initialized.get()) return
        AirCraftComponent.initialize(context)
        // Set only after AirCraftComponent.initialize returns, so if that call throws the flag
        // stays false and a later call tries again.
        initialized.set(true)
    }

    override fun onRouteReceived(callback: SdkCallback) {
        AirCraftComponent.onRouteReceived(callback)
    }

    override fun onStatusReceived(callback: SdkListener) {
        AirCraftComponent.onStatusReceived(callback)
    }

}
