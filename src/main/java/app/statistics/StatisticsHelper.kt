package app.statistics

import android.content.Context
import org.json.JSONObject

/**
 * Turns one queued statistics event (app.event.EventTask) into the record StatisticsReporter
 * uploads: event id, serial id, body and the time it was recorded.
 */
object StatisticsHelper {

    fun report(
        context: Context,
        internalEventId: String,
        category: String?,
        action: String?,
        commonParams: Map<String, String>
    ) {
        val record = JSONObject()
        record.put("eid", internalEventId)
        record.put("id", category ?: "")
        record.put("body", action ?: "")
        record.put("ts", System.currentTimeMillis())
        StatisticsReporter.add(record, commonParams)
    }
}
