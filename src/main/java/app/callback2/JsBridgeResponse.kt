package app.callback2

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * Builds the JSON response to a JS bridge call and hands it, wrapped in a
 * `javascript:` call to [jsFunction], to [callback].
 *
 * Response format:
 *
 * {
 *   "err":     0,
 *   "code":    0,
 *   "message": "...",
 *   "data":    {},
 *   "action":  "...",
 *   "syn":     "..."
 * }
 *
 */
class JsBridgeResponse(
    // Bridge request URL; its "action" and "syn" query parameters are echoed back.
    var url: String?,

    // Name of the JS function the response script calls.
    var jsFunction: String?,
    // Receives the complete "javascript:..." script.
    var callback: CompletionListener?,
) {

    // ==========================================
    //  Scripts & Builders
    // ==========================================

    /**
     * Wraps [part] in a call to [jsFunction]: `javascript:fn(part)`.
     * Returns an empty string when no function name is set.
     */
    fun buildScript(part: String?): String =
        if (TextUtils.isEmpty(jsFunction)) ""
        else "javascript:$jsFunction($part)"

    /**
     * Builds the response script; returns an empty string when the function name or URL is missing.
     */
    fun buildResponse(data: Map<*, *>?, err: Int, code: Int?, message: String?): String {
        if (TextUtils.isEmpty(jsFunction) || TextUtils.isEmpty(url)) return ""

        // The check above guarantees url is non-empty here.
        val uri    = Uri.parse(url!!)
        val action = uri.getQueryParameter("action")
        val syn    = uri.getQueryParameter("syn")

        // action, syn and data are added only when present.
        val response = hashMapOf<String, Any?>().apply {
            action?.let { put("action", it) }
            syn?.let    { put("syn", it) }
            data?.let   { put("data", it) }
            put("err",    err)     // 0 = success
            put("code",   code)
            put("message", message)
        }
        // The JSON goes in unquoted, so the JS function receives an object literal.
        return buildScript(Gson().toJson(response))
    }

    // ==========================================
    //  Fire To JS
    // ==========================================

    /** Responds without `data`. */
    fun respond(err: Int, code: Int?, message: String?) =
        respondWithData(null, err, code, message)

    /** Responds with `data`, logs the script and passes it to [callback]. */
    fun respondWithData(data: Map<*, *>?, err: Int, code: Int?, message: String?) {
        val result = buildResponse(data, err, code, message)
        LogUtils.trace("IHWebKitEngine", "jsBridge<-result:$result")
        LogUtils.trace("IHWebKitEngine", "<<--------------------------------------------------------------------------------------------------------------------")
        // An empty script is still passed on when the function name or URL is missing.
        callback?.onCompletion(result)
    }

    // ==========================================
    //  Convenience wrappers
    // ==========================================

    fun reportFailure(code: Int?, message: String?) =
        respond(1, code, message)

    /**
     * err is 0 for success, 1 for reportFailure and -1 for reportError; code and message pass
     * through unchanged.
     */
    fun reportSuccess() =
        respond(0, 0, "success")

    fun reportSuccessWithData(data: Map<*, *>?) =
        respondWithData(data, 0, 0, "success")

    fun reportError(code: Int?, message: String?) =
        respond(-1, code, message)
}
