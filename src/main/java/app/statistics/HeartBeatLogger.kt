package app.statistics

import android.content.Context
import com.zenritec.sdk.lib.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * Writes a heartbeat line to the log every minute while statistics run: how many events of each
 * id were recorded since the last beat.
 */
object HeartBeatLogger {

    private const val TAG = "HeartBeatLogger"

    private const val INTERVAL_SECONDS = 60L

    private val counts = TreeMap<String, Int>()

    private var beat: Disposable? = null

    @Synchronized
    fun start(context: Context) {
        if (beat != null) {
            return
        }
        beat = Observable.interval(INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS)
            .subscribe({ log() }, { LogUtils.error(TAG, "heartbeat stopped: $it") })
    }

    @Synchronized
    fun stop() {
        beat?.dispose()
        beat = null
        counts.clear()
    }

    @Synchronized
    fun record(eid: String) {
        counts[eid] = (counts[eid] ?: 0) + 1
    }

    @Synchronized
    private fun log() {
        LogUtils.debug(TAG, "heartbeat, events since last beat: $counts")
        counts.clear()
    }
}
