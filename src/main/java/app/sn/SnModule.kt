/*
 * Handles the "get_sn" JS bridge action. It passes the "type" query parameter to SnHelper and
 * replies with the result under the "sn" key. A missing type becomes the string "null".
 */
package app.sn

import android.content.Context
import android.net.Uri
import app.callback2.JsBridgeResponse
import app.serial.SnHelper
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import java.util.HashMap

@WebKitModule(desc = "SN")
class SnModule {
    @WebKitJSMethod(action = "get_sn")
    fun fetchSerialNumber(context: Context, uri: Uri, callback: JsBridgeResponse) {
        val type = uri.getQueryParameter("type").toString()
        val snResult = SnHelper.getInstance().fetchSn(context, type)
        val payload = HashMap<String, Any?>()
        payload["sn"] = snResult
        callback.reportSuccessWithData(payload)
    }
}
