/*
 * Sends statistics events for a single message: clicks, views, and the visible scroll range once
 * scrolling stops. Every event map holds the message uuid, the page type under "isHome" and the
 * message type, and adds the task id and CRM channel id when they are present. No event is sent
 * when the uuid is null. Each registration call adds a new scroll listener, so registering twice
 * reports every scroll twice.
 */
package com.zenritec.sdk.module.broadcast.viewModel

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.module.broadcast.bean.Message
import statistics.StatisticsManager

class MessageDetailsViewModel : ViewModel() {


    /**
     * 上报滚动的范围
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun registerReportScrollMessageEventListener(message: Message, recyclerView: RecyclerView, pageType: Int) {
        // The listener is never removed here, so it stays attached for as long as the RecyclerView
        // keeps it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so a report goes out only after scrolling
                // has stopped.
                if (newState == 0) {

                    message.uuid?.let { id ->
                        val homeType = pageType
                        val range = recyclerView.computeVerticalScrollRange()
                        // The visible height is capped at the total content range, so y1 cannot
                        // exceed the end of the content.
                        val extent = recyclerView.let {
                            if (it.measuredHeight > range) range else it.measuredHeight
                        }
                        val y0 = recyclerView.computeVerticalScrollOffset()
                        val y1 = y0 + extent

                        val data = mutableMapOf(
                            "id" to id,
                            "isHome" to homeType,
                            "type" to message.type
                        )
                        // Positions are sent as fractions of the range: with range 2000, offset
                        // 500 and height 800, y0 is 0.25 and y1 is 0.65.
                        data["y0"] = y0 / range.toDouble()
                        data["y1"] = y1 / range.toDouble()
                        message.task_id?.let {
                            // The task id is sent as an Int.
                            data["taskId"] = it.toInt()
                        }
                        message.content.crm_channel_id?.let {
                            data["crmChannelId"] = it
                        }
                        (StatisticsManager.getInstance()).trackEventWithParams(
                            "1001507",
                            data
                        )
                    }


                }
            }
        })
    }

    /**
     * Click event; it uses the same field layout as the view and scroll events.
     */
    fun reportMessageClick(message: Message, pageType: Int) {
        message.uuid?.let {
            val data = mutableMapOf(
                "id" to it,
                "isHome" to pageType,
                "type" to message.type
            )
            message.task_id?.let {
                data["taskId"] = it.toInt()
            }
            message.content.crm_channel_id?.let {
                data["crmChannelId"] = it
            }
            (StatisticsManager.getInstance()).trackEventWithParams(
                "1001506",
                data
            )
        }
    }

    /**
     * View event; it uses the same fields as the click event, under a different event code.
     */
    fun reportMessageView(message: Message, pageType: Int) {
        message.uuid?.let {
            val data = mutableMapOf(
                "id" to it,
                "isHome" to pageType,
                "type" to message.type

            )
            message.task_id?.let {
                data["taskId"] = it.toInt()
            }
            message.content.crm_channel_id?.let {
                data["crmChannelId"] = it
            }
            (StatisticsManager.getInstance()).trackEventWithParams(
                "1001508",
                data
            )
        }
    }

}
