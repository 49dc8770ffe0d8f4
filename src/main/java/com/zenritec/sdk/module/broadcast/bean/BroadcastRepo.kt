/*
 * Fetches broadcast messages from the server into the local broadcast database and acknowledges
 * them. loadMessage stores fetched pages on a background thread and stops at the first message
 * whose uuid is already stored. It also keeps one sentry row marking the end of the last page that
 * reported more data. displayMessages exposes the stored rows as a paging factory, and messagesAck
 * tells the server the messages were seen, then marks every local row acked.
 */
package com.zenritec.sdk.module.broadcast.bean

import androidx.annotation.Keep
import androidx.paging.DataSource
import app.network2.ApiClient
import app.http.applySchedulers
import app.http.subscribeListener
import account.AccountComponent
import app.account.callback.SuccessListener
import callback.FailableCallback
import io.reactivex.Observer
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.module.broadcast.db.BroadcastMessageDatabase
import io.reactivex.disposables.Disposable
import app.error.ErrorConverter
import api.BroadcastService

@Keep
class BroadcastRepo {
    var mLastMessage: Message? = null

    /**
     * Each read asks the database for a fresh paged factory; nothing is cached here.
     */
    val displayMessages: DataSource.Factory<Int, Message>
        get() = BroadcastMessageDatabase.getDatabase().getPagedMessages()

    fun loadMessage(cursor: String?, callback: SuccessListener?) {
        val service = ApiClient.forInstance().create(BroadcastService::class.java)
        // The user id is sent only when an account is bound; otherwise null is passed.
        service.fetchMessages(
            AppConfig.sdkVersion,
            DeviceUtils.getDeviceId(),
            TimeUtils.now(),
            "android",
            DeviceUtils.model,
            cursor,
            if (AccountComponent.getInstance().isHwAccountBound) AccountComponent.getInstance().userId else null
        ).applySchedulers().subscribe(object : Observer<BroadcastMessageBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(task: BroadcastMessageBean) {
                // Database writes and the success callback both run on this background thread, so
                // callers of loadMessage must switch threads before touching UI.
                ThreadManager.postBackground(Runnable {
                    val result1: Result? =
                        task.result
                    val messageList = result1?.data

                    var hasNext = result1?.has_more == 1
                    var flag = false
                    if (messageList != null && messageList.isNotEmpty()) {
                        // Saving stops at the first uuid that is already stored, which also ends
                        // paging. Example: for A, B, C where B exists, only A is saved, hasNext
                        // becomes false and the sentry is left unchanged.
                        for (message in messageList) {
                            flag = BroadcastMessageDatabase.Companion.getDatabase()
                                .existsByUuid(message.uuid)
                            if (flag) {
                                hasNext = false
                                break
                            } else {
                                BroadcastMessageDatabase.Companion.getDatabase()
                                    .saveMessage(message)
                            }
                        }
                        // Replace the sentry marker with the last fetched message
                        if (hasNext && messageList.isNotEmpty()) {
                            BroadcastMessageDatabase.Companion.getDatabase().removeSentryMessage()
                            mLastMessage = messageList[messageList.size - 1]
                            val lastMessage = mLastMessage
                            if (lastMessage != null) {
                                // This mutates the fetched object itself, so mLastMessage also
                                // carries the sentry uuid instead of the server's value.
                                lastMessage.uuid = "sentry_uuid"
                                BroadcastMessageDatabase.Companion.getDatabase().saveMessage(lastMessage)
                            }
                        }
                    }
                    // Success is reported even when the result is missing, empty or cut short by a
                    // known uuid, and the ResultMessage carries no data.
                    callback?.onSuccess(ResultMessage())
                })
            }

            // The converted code and message are copied into the listener's FailMessage type, so
            // errors reach the callback rather than being thrown.
            override fun onError(e: Throwable) {
                val humanFailMessage: ZenriTecFailMessage = ErrorConverter.convert(e)
                val failMessage = FailMessage()
                failMessage.code = humanFailMessage.code
                failMessage.message = humanFailMessage.message
                callback?.onFail(failMessage)
                LogUtils.d("loadMessage", failMessage.toString())
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Passes now(), as fetchMessages does.
     */
    fun messagesAck() {
        // Sends the same device and account fields as fetchMessages, plus appName and an empty
        // string, and hands the result to MessageAckCallback.
        ApiClient.forInstance().create(BroadcastService::class.java).ackMessages(
            AppConfig.sdkVersion,
            DeviceUtils.getDeviceId(), TimeUtils.now(), "android",
            AppConfig.appName, DeviceUtils.model,
            "",
            if (AccountComponent.getInstance().isHwAccountBound) AccountComponent.getInstance().userId else null
        ).subscribeListener(MessageAckCallback())
    }

    /**
     * Only a successful ack changes local state: every stored row is marked acked on a background
     * thread, while a failure is just logged.
     */
    class MessageAckCallback :
        FailableCallback<Any?> {
        override fun onFailure(failMessage: ZenriTecFailMessage) {
            LogUtils.e("MessageAckTask", failMessage.toString())
        }

        override fun onSuccess(any: Any?) {
            ThreadManager.postBackground(this::updateMessageCount)
        }

        private fun updateMessageCount() {
            BroadcastMessageDatabase.Companion.getDatabase().markAllAsAcked()
            LogUtils.e("updateCount", Unit.toString())
        }
    }
}
