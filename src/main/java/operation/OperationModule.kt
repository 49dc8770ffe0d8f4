/*
 * Exposes two JS bridge actions to web pages. has_new_msg asks MessageSoundManager whether a new
 * message exists and answers asynchronously with data "1" or "0". show_bulletinboard opens
 * BroadcastActivity and reports success.
 */
package operation

import android.content.Context
import app.callback2.JsBridgeResponse
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.module.broadcast.ui.BroadcastActivity
import bulletincallback.NewMessageCallback
import bulletin.MessageSoundManager

@WebKitModule(desc = "运营相关")
class OperationModule {
    @WebKitJSMethod(action = "has_new_msg")
    fun hasNewMessage(callback: JsBridgeResponse) {
        MessageSoundManager.getInstance().checkNewMessage(object : NewMessageCallback {
            override fun onResult(hasNewMsg: Boolean) {
                val map = HashMap<String, String>().apply {
                    if (hasNewMsg) {
                        this["data"] = "1" // 有新消息
                    } else {
                        this["data"] = "0" // 无新消息
                    }
                }

                // The page gets no answer until checkNewMessage invokes onResult, since this is
                // the only place the response is sent.
                callback.reportSuccessWithData(map)
            }
        })
    }

    @WebKitJSMethod(action = "show_bulletinboard")
    fun showBulletinBoard(context: Context, callback: JsBridgeResponse) {
        BroadcastActivity.launch(context)
        // Success is reported right after launch is called, without waiting for the activity to
        // appear.
        callback.reportSuccess()
    }
}
