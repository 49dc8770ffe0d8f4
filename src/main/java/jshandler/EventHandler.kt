/*
 * Handles the JS bridge's report_event action: it reads event_id and an optional JSON object from
 * the URL, tracks them with StatisticsManager, then answers success.
 */
package jshandler

import android.content.Context
import android.net.Uri
import app.callback2.JsBridgeResponse
import common.status.NavigationTarget
import org.json.JSONObject
import plugin.loader.PluginLoader
import statistics.StatisticsManager

/**
 * JS action `report_event`: reports the page's statistics event `event_id` with the JSON object
 * `params` through StatisticsManager.
 */
class EventHandler : PluginLoader {
    override fun isLoaded(context: Context, url: String): Boolean {
        return actionOf(url) == "report_event"
    }

    override fun loadPlugin(
        context: Context,
        url: String,
        assistParam: NavigationTarget,
        callbackHandler: JsBridgeResponse
    ): Boolean {
        val uri = Uri.parse(url)
        val eventId = uri.getQueryParameter("event_id")
        // A missing or empty event_id fails with code 1 and nothing is tracked; returning true
        // still marks the action as handled.
        if (eventId.isNullOrEmpty()) {
            callbackHandler.reportFailure(1, "event_id is empty")
            return true
        }
        val params = HashMap<String, Any?>()
        val json = uri.getQueryParameter("params")
        if (!json.isNullOrEmpty()) {
            // Top-level keys are copied as they are, so nested objects stay JSONObject values; a
            // params value that is not a JSON object makes this constructor throw JSONException.
            val obj = JSONObject(json)
            for (key in obj.keys()) {
                params[key] = obj.opt(key)
            }
        }
        StatisticsManager.getInstance().trackEventWithParams(eventId, params)
        callbackHandler.reportSuccess()
        return true
    }
}
