/*
 * Sends statistics events through StatisticsManager. Each method catches its own exceptions and
 * prints the stack trace, so a reporting failure never reaches the caller. Calls that carry a
 * result string go through buildEventMap, which adds the parsed inner code, description and
 * message to the outer code.
 */
package app.privacy

import com.google.gson.Gson
import com.zenritec.sdk.lib.sim.bean.IHSimEvent
import com.zenritec.sdk.lib.model.FailMessage
import statistics.StatisticsManager

object SimReporter {

    fun reportStart() {
        try {
            StatisticsManager.getInstance().setAccount("1001615")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true is sent as "1" and false as "0".
     */
    fun reportPrivacyState(state: Boolean) {
        try {
            val params = mapOf(
                "privacy" to if (state) "1" else "0"
            )
            StatisticsManager.getInstance().trackEventWithParams("1001600", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportPrivacyConfirm(isImmediately: Boolean) {
        try {
            val params = mapOf(
                "privacy" to if (isImmediately) "1" else "0"
            )
            StatisticsManager.getInstance().trackEventWithParams("1001617", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * index is sent as an Int, unlike the string flags elsewhere; isImmediately chooses between
     * the two event ids.
     */
    fun reportPrivacyIndexClick(index: Int, isImmediately: Boolean) {
        try {
            val params = mapOf(
                "privacyIndex" to index
            )
            val eventId = if (isImmediately) "1001619" else "1001618"
            StatisticsManager.getInstance().trackEventWithParams(eventId, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportAuthPageOpened() {
        try {
            // The fixed JSON yields a map whose code and innerCode are both 1000.
            StatisticsManager.getInstance().trackEventWithParams("1001611", buildEventMap(
                1000, """{"innerCode":1000,"innerDesc":"授权页拉起成功","message":"授权页拉起成功"}"""
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportAuthSuccess(code: Int, result: String) {
        try {
            StatisticsManager.getInstance().trackEventWithParams("1001614", buildEventMap(code, result))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportAuthFailure(code: Int, result: String) {
        try {
            StatisticsManager.getInstance().trackEventWithParams("1001613", buildEventMap(code, result))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportError(error: FailMessage) {
        try {
            // the message is encoded as a JSON value so that it parses back
            val message = Gson().toJson(error.message)
            // Example: code 5 with message x gives {"innerCode":5,"innerDesc":"x","message":"x"}.
            val result = """{"innerCode":${error.code},"innerDesc":$message,"message":$message}"""
            StatisticsManager.getInstance().trackEventWithParams("1001612", buildEventMap(error.code, result))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportChannel(channel: String) {
        try {
            val params = mapOf("channel" to channel)
            StatisticsManager.getInstance().trackEventWithParams("1001616", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun buildEventMap(code: Int, result: String): Map<Any, Any?> {
        // code is always present; when the result cannot be parsed it is the only entry.
        val map: MutableMap<Any, Any?> = mutableMapOf("code" to code)
        try {
            // Fields absent from the JSON are stored as null; a parse error is caught below and
            // the three keys are not added.
            val event = Gson().fromJson(result, IHSimEvent::class.java)
            map["innerCode"] = event.innerCode
            map["innerDesc"] = event.innerDesc
            map["message"] = event.message
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }
}
