/*
 * Loads A/B test configuration and records the chosen test groups with the statistics manager,
 * through a single lazily created AbTestService. requestAbTest hands the loaded config string to
 * the caller first and only then reports to statistics. saveAbTestGroup sends the filtered config
 * as an event and stores the common data as a user property. Both paths end by passing the raw tag
 * string on to ABTestManager.
 */
package abtest

import android.content.Context
import app.abtest.AbTestManager as ABTestManager
import com.zenritec.sdk.lib.utils.LogUtils
import statistics.StatisticsManager

class ABTestComponent : AbTestService {

    companion object {

        // ab测试字段key
        private const val KEY_COMMON_DATA = "abTestCommonData"

        /**
         * Volatile together with the double check in getInstance means at most one instance is
         * built, and other threads see it fully set.
         */
        @Volatile
        private var instance: AbTestService? = null

        @JvmStatic
        fun getInstance(): AbTestService {
            if (null == instance) {
                synchronized(ABTestComponent::class) {
                    if (null == instance) {
                        instance = ABTestComponent()
                    }
                }
            }
            return instance!!
        }

    }

    override fun requestAbTest(callback: AbTestService.ResultCallback) {
        ABTestManager.loadConfig {
            callback.onResult(it)
            // An empty config only sets the account id, while a non-empty one is reported with its
            // filtered form under "abconfig".
            if (it.isEmpty()) {
                StatisticsManager.getInstance().setAccount("1002405")
            } else {
                StatisticsManager.getInstance().trackEventWithParams("1002404", mapOf("abconfig" to ABTestManager.filterConfig(it)))
            }
        }
    }

    override fun initialize(context: Context) {
        ABTestManager.registerLaunchListener()
    }

    override fun destroy() {
    }

    override fun getLogTag(): String {
        return "IHABTestComponent"
    }

    override fun saveAbTestGroup(tagStr: String?) {
        if (tagStr.isNullOrEmpty()) {
            StatisticsManager.getInstance().trackPage(KEY_COMMON_DATA)
        } else {
            val config = ABTestManager.filterConfig(tagStr)
            StatisticsManager.getInstance().trackEventWithParams("1002403", mapOf("abconfig" to config))

            // The second filterConfig call, with true, yields the common data. If it gives null,
            // the code falls back to trackPage, the same as a null or empty tag does.
            val commonData = ABTestManager.filterConfig(tagStr, true)
            if (null == commonData) {
                StatisticsManager.getInstance().trackPage(KEY_COMMON_DATA)
            } else {
                StatisticsManager.getInstance().setUserProperty(KEY_COMMON_DATA, commonData)
                LogUtils.debug("Statistics_Log", "[field $KEY_COMMON_DATA changed]")
                StatisticsManager.getInstance().trackCustom("1000006", null, null)
            }
        }
        // This runs on every call, including a null or empty tagStr.
        ABTestManager.updatePendingConfig(tagStr)
    }

}
