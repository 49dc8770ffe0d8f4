/*
 * Passes EduTipListener calls to EduEngineLite through one lazily created shared instance. It
 * keeps no initialized flag, so every initialize call reaches EduEngineLite.initialize. Tips, null
 * included, pass through unchanged.
 */
package app.edu

import android.content.Context
import educore.EduEngineLite

class EduSdkLiteImpl : EduTipListener {

    companion object {
        @Volatile
        @JvmStatic
        private var instance: EduTipListener? = null

        /**
         * 获取单例实例（线程安全的懒加载）
         */
        @JvmStatic
        @Synchronized
        fun obtain(): EduTipListener {
            if (instance == null) {
                instance = EduSdkLiteImpl()
            }
            return instance!!
        }
    }

    override fun getLogTag(): String {
        return EduEngineLite.getVersion()
    }

    override fun destroy() {
        EduEngineLite.destroy()
    }

    override fun initialize(context: Context) {
        EduEngineLite.initialize(context)
    }

    override fun onTip(tip: String?) {
        EduEngineLite.onTip(tip);
    }

}
