/*
 * Backs the broadcast message screen: it exposes a paged message list from the repository, loads
 * and acknowledges messages, and sends statistics events for page display and for messages that
 * newly appear on screen. Exposure reporting compares the views visible now in the RecyclerView
 * with the snapshot kept from the previous call, so only messages that have just appeared are
 * tracked. Sentry messages each start their own load, and a shared atomic counter keeps the
 * sending flag true until all of those loads have finished.
 */
package com.zenritec.sdk.module.broadcast.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import app.account.callback.SuccessListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.BroadcastRepo
import com.zenritec.sdk.module.broadcast.bean.ExposeMessageEvent
import com.zenritec.sdk.module.broadcast.bean.Message
import exposure.ViewExposureHelper
import statistics.StatisticsManager
import java.util.concurrent.atomic.AtomicInteger

class BroadcastViewModel : ViewModel() {

    private val repo = BroadcastRepo()
    /**
     * Pages hold 20 items with placeholders off, so the list contains only items that have loaded.
     */
    val messages: LiveData<PagedList<Message>> = LivePagedListBuilder(
        repo.displayMessages,
        PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()
    ).build()
    val sending = MutableLiveData<Boolean>(false)
    /**
     * Counts sentry loads still in progress; it is shared by every callback that ackSentryMessages
     * creates.
     */
    private val pendingSentryLoads = AtomicInteger(0)

    //上一次有曝光的消息列表
    var exposedEvents: List<ExposeMessageEvent> = ArrayList()

    fun reportExposure(messageRecyclerView: RecyclerView) {
        try {
            // A null result leaves nothing to track and makes the new snapshot empty.
            val exposedViews = ViewExposureHelper.Companion.getInstance().findExposedViews(
                messageRecyclerView
            )
            val needSendExposedEvent = ArrayList<ExposeMessageEvent>()
            val currentExposedEvent = ArrayList<ExposeMessageEvent>()
            exposedViews?.forEach {
                // Tags are read with nullable casts, so a view without a tag gives null fields,
                // and a null id matches any earlier event whose id is also null.
                val id = it.getTag(R.id.broadcast_message_id_tag) as String?
                val type = it.getTag(R.id.broadcast_message_type_tag) as Int?

                val taskId = it.getTag(R.id.broadcast_message_taskId_tag) as Int?
                val crmChannelId = it.getTag(R.id.broadcast_message_crm_channel_id_tag) as String?

                val event = ExposeMessageEvent(id, type,taskId,crmChannelId)
                currentExposedEvent.add(event)
                val previousExposedEvent =
                    exposedEvents.find { it -> it.id == id }

                // Matching uses the id only: with a previous snapshot of A and B and visible
                // messages B and C, only C is sent.
                if (previousExposedEvent == null) {
                    //上一次没有该消息的曝光事件 本次就是新的曝光值
                    needSendExposedEvent += ExposeMessageEvent(id, type,taskId,crmChannelId)
                }
            }
            if (needSendExposedEvent.isNotEmpty()) {
                StatisticsManager.getInstance().trackEventWithParams(
                    "1001509",
                    mapOf(
                        "msgs" to needSendExposedEvent
                    )
                )
            }
            // The snapshot is replaced on every report, so a message that scrolls away and back
            // is reported again.
            exposedEvents = currentExposedEvent
        }catch (e:Exception){
            // The exception skips the snapshot assignment, so the previous snapshot stays in
            // place.
            e.printStackTrace()
        }
    }

    fun loadMessages() {
        repo.loadMessage(null, object : SuccessListener {
            override fun onSuccess(message: ResultMessage?) {
                // The ack is sent only after a successful load; a failure is only logged.
                repo.messagesAck()
            }

            override fun onFail(message: FailMessage?) {
                LogUtils.d("loadMessage", message.toString())
            }

        })
    }

    fun reportPageShow() {
        (StatisticsManager.getInstance()).trackEventWithParams(
            "1001502",
            HashMap<String, Any>()
        )

    }

    /**
     * Each message whose uuid is "sentry_uuid" triggers its own load. With several such messages,
     * sending turns false only when all of those loads have finished.
     */
    fun ackSentryMessages( messages: PagedList<Message>){
        messages.forEach {
            if (it != null && it.uuid != null && it.uuid == "sentry_uuid") {
                // The counter goes up before the load starts, so a callback that runs at once
                // cannot bring it to zero while other loads are still pending.
                pendingSentryLoads.incrementAndGet()
                // postValue lets this run off the main thread.
                sending.postValue(true)
                repo.loadMessage(it.id, object : SuccessListener {
                    override fun onSuccess(message: ResultMessage?) {
                        // Both success and failure count down, so failed loads also clear the
                        // flag; with two sentry messages the counter goes 2, 1, 0, and false is
                        // posted only at 0.
                        if (pendingSentryLoads.decrementAndGet() == 0) sending.postValue(false)
                    }

                    override fun onFail(message: FailMessage?) {
                        if (pendingSentryLoads.decrementAndGet() == 0) sending.postValue(false)
                    }
                })
            }
        }

    }


}
