/*
 * Exposes a JavaScript bridge action that asks AmazingActivityManager to show its permission
 * dialog over the calling activity. The listener passed along only logs the view's load, error and
 * close events.
 */
package ops.event

import activity.amazing.AmazingActivityManager
import android.app.Activity
import android.content.Context
import app.webview.WebViewListener
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule

@WebKitModule(desc = "运营相关")
class EventJsModule {
    /**
     * 展示运营活动
     */
    @WebKitJSMethod(action = "show_event")
    fun showEvent(context: Context) {
        // The cast requires the bridge to supply an Activity as the context; any other Context
        // throws ClassCastException.
        AmazingActivityManager.getInstance().showPermissionDialog(context as Activity, EventViewListener())
    }

    /**
     * Each callback writes an error-level log line and does nothing else.
     */
    class EventViewListener : WebViewListener {
        override fun onLoad(url: String?) {
            LogUtils.e("onFinish event view. $url")
        }

        override fun onError(url: String?, errorCode: Int, description: String?) {
            LogUtils.e("onError event view.$url $errorCode $description")
        }

        override fun onClose() {
            LogUtils.e("close event view.")
        }
    }
}
