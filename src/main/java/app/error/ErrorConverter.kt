package app.error

import com.google.gson.JsonParseException
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import org.json.JSONException
import retrofit2.HttpException
import sign.ErrorCodes
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Turns a request's Throwable into a ZenriTecFailMessage: an HTTP error keeps its status code, a
 * timeout is NET_TIMEOUT, an unreadable reply DATA_PARSING_ERROR, any other I/O failure (no
 * network, refused connection) CODE_NEG_999 and anything else UNKNOWN; the text comes from
 * ErrorCodes.
 */
object ErrorConverter {

    @JvmStatic
    fun convert(e: Throwable): ZenriTecFailMessage {
        val code = when (e) {
            is HttpException -> e.code()
            is SocketTimeoutException -> ErrorCodes.NET_TIMEOUT
            is JsonParseException, is JSONException -> ErrorCodes.DATA_PARSING_ERROR
            is IOException -> ErrorCodes.CODE_NEG_999
            else -> ErrorCodes.UNKNOWN
        }
        val failMessage = ZenriTecFailMessage(code, ErrorCodes.resolveErrorMessage(code, e.message))
        if (e is HttpException) {
            failMessage.url = e.response()?.raw()?.request?.url?.toString()
        }
        failMessage.exceptionSource = e.javaClass.name
        return failMessage
    }
}
