package jshandler

import android.content.Context
import android.net.Uri
import app.callback2.JsBridgeResponse
import com.zenritec.sdk.lib.utils.LogUtils
import common.status.NavigationTarget
import plugin.loader.PluginLoader

/**
 * JS action `log`: writes the page's message (`msg`) to the SDK log under `tag`, at `level`
 * (error, warn, info, else debug).
 */
class LogHandler : PluginLoader {
    override fun isLoaded(context: Context, url: String): Boolean {
        return actionOf(url) == "log"
    }

    override fun loadPlugin(
        context: Context,
        url: String,
        assistParam: NavigationTarget,
        callbackHandler: JsBridgeResponse
    ): Boolean {
        val uri = Uri.parse(url)
        val tag = uri.getQueryParameter("tag") ?: "IHWebKitJS"
        val msg = uri.getQueryParameter("msg")
        when (uri.getQueryParameter("level")) {
            "error" -> LogUtils.error(tag, msg)
            "warn" -> LogUtils.warn(tag, msg)
            "info" -> LogUtils.info(tag, msg)
            else -> LogUtils.debug(tag, msg)
        }
        callbackHandler.reportSuccess()
        return true
    }
}
