package jshandler

import android.content.Context
import app.callback2.JsBridgeResponse
import common.status.NavigationTarget
import plugin.loader.PluginLoader

/**
 * JS action `get_appsflyer_info`: the page asks for the AppsFlyer attribution data. This build has
 * no AppsFlyer SDK, so the answer is always a failure.
 */
class AppsFlyerInfoHandler : PluginLoader {
    override fun isLoaded(context: Context, url: String): Boolean {
        return actionOf(url) == "get_appsflyer_info"
    }

    override fun loadPlugin(
        context: Context,
        url: String,
        assistParam: NavigationTarget,
        callbackHandler: JsBridgeResponse
    ): Boolean {
        callbackHandler.reportFailure(1, "appsflyer is not available")
        return true
    }
}
