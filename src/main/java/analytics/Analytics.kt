/*
 * Keeps one shared instance that forwards init and onEvent to a handler looked up in
 * RmTypeRegistry by type string. Events sent before init, or when no handler is found, are
 * dropped.
 */
package analytics

import analyticsapi.AnalyticsApi
import android.content.Context
import rm.RmTypeHandler as AnalyticsPlatform
import dortebex.RmTypeRegistry

class Analytics private constructor() : AnalyticsApi {

    private var delegate: AnalyticsPlatform? = null
    override fun init(context: Context, type: String) {
        delegate = RmTypeRegistry.getRmClass(type)
        delegate?.init(context)
    }

    override fun onEvent(data: String) {
        delegate?.onEvent(data)
    }

    /**
     * 单例模式集合
     */
    companion object Holder {
        /**
         * Volatile is needed so the double-checked lock in getInstance never exposes a half-built
         * instance to another thread.
         */
        @Volatile
        private var sInstance: Analytics? = null

        @JvmStatic
        fun getInstance(): Analytics {
            if (sInstance == null) {
                synchronized(Analytics::class.java) {
                    if (sInstance == null) {
                        sInstance = Analytics()
                    }
                }
            }
            return sInstance!!
        }
    }
}
