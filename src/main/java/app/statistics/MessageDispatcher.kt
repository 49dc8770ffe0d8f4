package app.statistics

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * Handles the page messages of StatisticsManager on its own thread: PAGE_START (1008001) marks the
 * page named by obj as shown, PAGE_END (1008002) ends it and logs how long it was shown.
 */
class MessageDispatcher private constructor() {

    private val pageStarts = HashMap<String, Long>()

    private val handler: Handler by lazy {
        val thread = HandlerThread("ih_sdk_statistics_page")
        thread.start()
        Handler(thread.looper) { handle(it) }
    }

    /**
     * Hands the message to the dispatcher's thread (the message may come from another handler).
     */
    fun post(message: Message) {
        val copy = Message.obtain()
        copy.what = message.what
        copy.obj = message.obj
        handler.sendMessage(copy)
    }

    private fun handle(message: Message): Boolean {
        val page = message.obj as? String ?: return false
        when (message.what) {
            PAGE_START -> pageStarts[page] = SystemClock.elapsedRealtime()
            PAGE_END -> {
                val start = pageStarts.remove(page) ?: return true
                LogUtils.debug(TAG, "page $page shown for ${SystemClock.elapsedRealtime() - start} ms")
            }
            else -> return false
        }
        return true
    }

    companion object {
        private const val TAG = "MessageDispatcher"

        const val PAGE_START = 1008001

        const val PAGE_END = 1008002

        private val instance = MessageDispatcher()

        @JvmStatic
        fun getInstance(): MessageDispatcher = instance
    }
}
