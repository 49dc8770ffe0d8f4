/*
 * submit queues a report, and start allows sending. sendNext sends the head of the queue but
 * leaves it there; done removes it on success and sends the next, or on failure clears started, so
 * the next start sends the same report again. All state is guarded by the instance's monitor,
 * because the answers may arrive on another thread.
 */
package edutask

import account.AccountComponent
import app.http.subscribeListener
import app.network2.ApiClient
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.module.edu.api.EduService
import com.zenritec.sdk.module.edu.bean.IHEduInfo
import com.zenritec.sdk.lib.utils.AppConfig
import java.util.ArrayDeque

/**
 * Sends the learning-progress reports one at a time, in order. Reports submitted before start
 * wait; a report that fails stays first in the queue until the next start.
 */
class EduTaskManager private constructor() {

    private val queue = ArrayDeque<IHEduInfo>()
    private var started = false
    /**
     * True while one report is in flight, so at most one request runs at a time.
     */
    private var sending = false

    @Synchronized
    fun submit(info: IHEduInfo) {
        queue.addLast(info)
        sendNext()
    }

    @Synchronized
    fun start() {
        started = true
        sendNext()
    }

    @Synchronized
    fun stop() {
        started = false
    }

    @Synchronized
    private fun sendNext() {
        if (!started || sending || queue.isEmpty()) {
            return
        }
        // Peeked rather than polled, so a failed report keeps its place at the head.
        val info = queue.peekFirst()!!
        sending = true
        ApiClient.getInstance().create(EduService.Report::class.java)
            .reportProgress(AppConfig.sdkVersion, AccountComponent.getInstance().getUserId(), info.toString())
            .subscribeListener(object : FailableCallback<Any> {
                override fun onSuccess(data: Any?) = done(info, true)

                override fun onFailure(failMessage: ZenriTecFailMessage) = done(info, false)
            })
    }

    @Synchronized
    private fun done(info: IHEduInfo, sent: Boolean) {
        sending = false
        if (!sent) {
            started = false
            return
        }
        // remove drops the first queued report equal to info.
        queue.remove(info)
        sendNext()
    }

    companion object {
        private val instance = EduTaskManager()

        @JvmStatic
        fun getInstance(): EduTaskManager = instance
    }
}
