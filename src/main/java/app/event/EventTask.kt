/*
 * Holds one statistics event's arguments and passes them unchanged to StatisticsHelper.report when
 * run. EventQueue creates these tasks and runs them.
 */
package app.event

import android.content.Context
import app.statistics.StatisticsHelper

class EventTask(
    var context: Context,
    var internalEventId: String,
    var category: String?,
    var action: String?,
    var commonParams: Map<String, String>
) :
    Runnable {
    override fun run() {
        StatisticsHelper.report(context, internalEventId, category, action, commonParams)
    }

}
