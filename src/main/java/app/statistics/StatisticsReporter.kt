package app.statistics

import android.content.Context
import app.event.AppEventManager
import app.event.EventQueue
import app.network2.ApiClient
import com.zenritec.sdk.lib.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

/**
 * Uploads statistics events to the statistics server (StatisticsApi). report queues an event
 * (app.event.EventQueue); the queue is drained on the statistics thread (AppEventManager) into a
 * pending batch, which is sent with the latest common parameters by upload, flush and start, and
 * at once for high-priority events or once BATCH_SIZE events are waiting. A batch that fails to
 * send stays pending for the next upload (at most MAX_PENDING events are kept).
 */
object StatisticsReporter {

    private const val TAG = "StatisticsReporter"

    private const val BATCH_SIZE = 20

    private const val MAX_PENDING = 500

    private val pending = LinkedList<JSONObject>()

    @Volatile
    private var commonParams: Map<String, String> = emptyMap()

    @Volatile
    private var sending = false

    fun report(
        context: Context,
        eid: String,
        url: String?,
        body: String?,
        params: Map<String, String>,
        highPriority: Boolean
    ) {
        val snapshot = HashMap(params)
        commonParams = snapshot
        EventQueue.enqueue(context, eid, url, body, snapshot)
        AppEventManager.getInstance().post {
            EventQueue.flush()
            if (highPriority) {
                send()
            }
        }
    }

    /**
     * Sends what is waiting, with these common parameters.
     */
    fun upload(context: Context, params: Map<String, String>) {
        commonParams = HashMap(params)
        flush()
    }

    fun flush() {
        AppEventManager.getInstance().post {
            EventQueue.flush()
            send()
        }
    }

    fun start() {
        flush()
    }

    /**
     * Called on the statistics thread for each drained event.
     */
    internal fun add(record: JSONObject, params: Map<String, String>) {
        val full: Boolean
        synchronized(pending) {
            pending.addLast(record)
            while (pending.size > MAX_PENDING) {
                pending.removeFirst()
            }
            full = pending.size >= BATCH_SIZE
        }
        if (commonParams.isEmpty()) {
            commonParams = params
        }
        if (full) {
            // Sent after the drain, so the event queue is not held during the upload.
            AppEventManager.getInstance().post { send() }
        }
    }

    private fun send() {
        val batch: List<JSONObject>
        synchronized(pending) {
            if (sending || pending.isEmpty()) {
                return
            }
            sending = true
            batch = ArrayList(pending)
            pending.clear()
        }
        val data = JSONObject()
        data.put("common", JSONObject(commonParams))
        data.put("events", JSONArray(batch))
        try {
            val response = ApiClient.getDefault().create(StatisticsApi::class.java)
                .report(data.toString())
                .blockingFirst()
            if (!response.isSuccess) {
                LogUtils.error(TAG, "upload refused: " + response.code + " " + response.message)
                restore(batch)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "upload failed: $e")
            restore(batch)
        } finally {
            synchronized(pending) {
                sending = false
            }
        }
    }

    private fun restore(batch: List<JSONObject>) {
        synchronized(pending) {
            pending.addAll(0, batch)
            while (pending.size > MAX_PENDING) {
                pending.removeFirst()
            }
        }
    }
}
