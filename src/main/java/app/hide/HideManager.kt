package app.hide

import app.http.subscribeListener
import app.network2.ApiClient
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The module entries the platform has hidden (e.g. "rcmd"); a module is enabled while it is not
 * hidden. refresh fills the set from the pre-publish server (HideEntryApi); until then, or when
 * it fails, every module is enabled.
 */
object HideManager : HideFilter {

    private val hiddenEntries = CopyOnWriteArraySet<String>()

    fun isModuleEnabled(moduleName: String): Boolean = !isHidden(moduleName)

    fun clear() = reset()

    fun refresh() {
        val params = mapOf("appid" to AppConfig.sdkVersion, "platform" to "android", "channel" to AppConfig.appName)
        ApiClient.getInstance().create(HideEntryApi::class.java).getHideEntries(params)
            .subscribeListener(object : FailableCallback<List<String>> {
                override fun onSuccess(data: List<String>?) {
                    hiddenEntries.clear()
                    hiddenEntries.addAll(data.orEmpty())
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {}
            })
    }

    override fun isHidden(target: String): Boolean = hiddenEntries.contains(target)

    override fun reset() {
        hiddenEntries.clear()
    }
}
