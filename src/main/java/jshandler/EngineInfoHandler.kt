package jshandler

import android.content.Context
import android.os.Build
import android.webkit.WebView
import app.callback2.JsBridgeResponse
import app.router.action.EngineFacade
import app.router.action.WebKitBuildConfig
import common.status.NavigationTarget
import plugin.loader.PluginLoader

/**
 * JS action `get_engine_info`: answers with facts about the web engine: its package and build
 * type, the SDK type it was initialized with, and the system WebView's package and version.
 */
class EngineInfoHandler : PluginLoader {
    override fun isLoaded(context: Context, url: String): Boolean {
        return actionOf(url) == "get_engine_info"
    }

    override fun loadPlugin(
        context: Context,
        url: String,
        assistParam: NavigationTarget,
        callbackHandler: JsBridgeResponse
    ): Boolean {
        val data = HashMap<String, Any?>()
        data["engine"] = WebKitBuildConfig.PACKAGE_NAME
        data["build_type"] = WebKitBuildConfig.BUILD_TYPE
        data["sdk_type"] = EngineFacade.channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val webViewPackage = WebView.getCurrentWebViewPackage()
                data["webview_package"] = webViewPackage?.packageName
                data["webview_version"] = webViewPackage?.versionName
            } catch (e: Throwable) {
                // No WebView provider: the two keys stay out.
            }
        }
        callbackHandler.reportSuccessWithData(data)
        return true
    }
}
