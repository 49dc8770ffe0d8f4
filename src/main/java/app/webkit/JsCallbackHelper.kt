/*
 * Helps native code talk to web pages. runJsWhenReady evaluates script in a web view after a delay
 * and maps the string result onto a callback. sendToWebActivity runs an action only when the top
 * activity is a web page activity. Script results count as success only when they equal "0";
 * anything else becomes an error.
 */
package app.webkit

import android.app.Activity
import result.ResultCallback as JsCallback
import app.error.WebErrorCode
import app.pay.PayDispatcher
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity

/**
 * JS回掉帮助类
 */
object JsCallbackHelper {

    fun runJsWhenReady(webView: IHWebView, js: String, callback: JsCallback) {
        //延时800毫秒再回掉
        ThreadManager.postDelayed(Runnable {
            // This runs 800 ms after the call, on whatever thread ThreadManager uses for delayed
            // posts.
            evaluateJs(webView, js, callback)
        }, 800L)
    }

    fun sendToWebActivity(sendAction: (IHBaseWebViewActivity) -> Unit, callback: JsCallback) {
        val topActivity: Activity? = PayDispatcher.getInstance().topActivity
        // Only a web page activity on top can receive data; otherwise callback gets the not-web
        // error at once and sendAction is never called.
        if (topActivity is IHBaseWebViewActivity) {
            // The action is posted rather than run inline, so it runs later than this method
            // returns.
            ThreadManager.post(Runnable {
                sendAction(topActivity)
            })
        } else {//如果不是h5页面，回调失败
            val error: WebErrorCode = WebErrorCode.SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR
            callback.onError(error.code(), error.message())
        }
    }

    private fun evaluateJs(webView: IHWebView, js: String, callback: JsCallback) {
        webView.evaluateJavascript(js) { value ->
            handleJsResult(callback, value)
        }
    }

    private fun handleJsResult(
        callback: JsCallback,
        value: String
    ) {
        // Example: "0" calls onSuccess, "12" calls onError(12, "12"), and "fail" calls
        // onError(null, "fail").
        if ("0" == value) {
            callback.onSuccess()
        } else if (TextNormalizer.isNumeric(value)) {
            callback.onError(value.toInt(), value)
        } else {
            callback.onError(null, value)
        }
    }
}
