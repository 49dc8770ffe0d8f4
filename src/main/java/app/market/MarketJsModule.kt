/*
 * Exposes a JavaScript bridge action that passes the URI's bundleid to MarketLauncher.openMarket,
 * then reports success.
 */
package app.market

import android.net.Uri
import app.callback2.JsBridgeResponse
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule

/**
 * 直接跳到应用市场
 */
@WebKitModule(desc = "跳转到市场")
class MarketJsModule {


    /**
     * 跳转到应用市场界面
     */
    @WebKitJSMethod(action = "open_app_in_store")
    fun openAppInStore(uri: Uri, callback: JsBridgeResponse) {
        // A missing bundleid parameter becomes an empty string, so openMarket is still called.
        val bundleId: String = uri.getQueryParameter("bundleid") ?: ""
        MarketLauncher.openMarket(bundleId)
        callback.reportSuccess()
    }
}
