package module

import app.callback2.JsBridgeResponse
import app.router.action.EngineFacade
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule

/**
 * The web engine's own JS module, registered when the engine initializes: lets a page close the
 * web views that are open.
 */
@WebKitModule(name = "webview", desc = "网页")
class WebViewModule {

    @WebKitJSMethod(action = "close_webview")
    fun closeWebView(callback: JsBridgeResponse) {
        callback.reportSuccess()
        EngineFacade.getSharedEngine().hideWebView()
    }
}
