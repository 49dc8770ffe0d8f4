package bridge

import android.net.Uri
import app.callback2.JsBridgeResponse
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import recommend2.RecommendManager

/**
 * Lets a web page open a recommended app by its package name (query parameter bundleid): launch it,
 * or go to its download.
 */
@WebKitModule(desc = "推荐应用")
class RecommendJsModule {

    @WebKitJSMethod(action = "launch_or_download_app")
    fun launchOrDownload(uri: Uri, callback: JsBridgeResponse) {
        RecommendManager.getInstance().launchOrDownload(uri.getQueryParameter("bundleid") ?: "")
        callback.reportSuccess()
    }

    @WebKitJSMethod(action = "download_app")
    fun downloadApp(uri: Uri, callback: JsBridgeResponse) {
        RecommendManager.getInstance().downloadApp(uri.getQueryParameter("bundleid") ?: "")
        callback.reportSuccess()
    }

    @WebKitJSMethod(action = "launch_app")
    fun launchApp(uri: Uri, callback: JsBridgeResponse) {
        RecommendManager.getInstance().launchApp(uri.getQueryParameter("bundleid") ?: "")
        callback.reportSuccess()
    }
}
