/*
 * Shows broadcast messages in a RecyclerView fed by BroadcastViewModel, with an empty-state view
 * and a loading footer driven by the model's sending flag. onCreate wires views and observers
 * before registering with Router and asking the model to load, so the observers exist when the
 * data arrives. Exposure is reported whenever scrolling stops and once on the first scroll
 * callback. Item taps record a statistics event and pass the message to MessageClickHandler. A
 * Router action closes the page, and the companion's launch picks a subclass by the current
 * orientation.
 */
package com.zenritec.sdk.module.broadcast.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.holder.CallbackHolder
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.Message
import com.zenritec.sdk.module.broadcast.ui.adapter.MessageAdapter
import com.zenritec.sdk.module.broadcast.viewModel.BroadcastViewModel
import com.ldoublem.loadingviewlib.view.LVCircularRing
import app.pay.PayDispatcher
import handler.MessageClickHandler
import app.messaging.MessageBridge
import app.router2.Router
import statistics.StatisticsManager

open class BroadcastActivity : IHSDKTaskActivity(), MessageBridge.MessageReceiver {

    private var isLandscape = false
    /**
     * Limits the onScrolled report to one call. RecyclerView also calls onScrolled with zero
     * deltas after a layout pass, so the first exposure can be reported before the user scrolls.
     */
    private var isFirstVisible = true // 第一次可见时的上报

    private lateinit var mMessageRecyclerView: RecyclerView
    private lateinit var mMessageEmptyView: View
    private lateinit var mCloseTextView: TextView

    private lateinit var mMessageAdapter: MessageAdapter
    private lateinit var mBroadcastViewModel: BroadcastViewModel

    override fun getContentViewLayoutId(): Int {
        return R.layout.broadcast_activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE

        mBroadcastViewModel = ViewModelProvider(this).get(BroadcastViewModel::class.java)
        isLandscape = ActivityHelper.isLandscape(this)

        initViews()
        setListeners()

        // A broadcast of this action reaches onReceive and finishes the page. The registration is
        // removed in onDestroy.
        Router.register(
            "ih_sdk_action_close_broadcast_activity",
            this
        )
        mBroadcastViewModel.loadMessages()

        StatisticsManager.getInstance().trackEventWithParams("1001503", null)
    }

    private fun initViews() {
        mMessageEmptyView = findViewById(R.id.ll_message_empty)
        mCloseTextView = findViewById(R.id.close_btn)

        mMessageRecyclerView = findViewById(R.id.rv_messages)
        mMessageRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        mMessageAdapter = MessageAdapter()
        mMessageRecyclerView.adapter = mMessageAdapter
    }

    private fun setListeners() {
        // The page-show report is sent before finish, so it goes out whenever this button closes
        // the page.
        mCloseTextView.setOnClickListener {
            mBroadcastViewModel.reportPageShow()
            finish()
        }
        mMessageRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 停止滚动，上报广播消息
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mBroadcastViewModel.reportExposure(recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isFirstVisible) {
                    mBroadcastViewModel.reportExposure(recyclerView)
                    isFirstVisible = false
                }
            }
        })
        mMessageAdapter.onItemClickListener = object : MessageAdapter.ItemClickListener<Message> {
            // The statistics event is sent only when the message has a uuid, and taskId and
            // crmChannelId are added only when they are non-null. MessageClickHandler runs whether
            // or not the event is sent.
            override fun onItemClick(position: Int, data: Message) {
                data.uuid?.let {
                    val map = mutableMapOf<String, Any?>(
                        "id" to it,
                        "type" to data.type
                    )
                    data.task_id?.let { task_id ->
                        map["taskId"] = task_id
                    }
                    data.content.crm_channel_id?.let { channel_id ->
                        map["crmChannelId"] = channel_id
                    }
                    StatisticsManager.getInstance().trackEventWithParams("1001504", map)
                }
                MessageClickHandler.handleClick(this@BroadcastActivity, data)
            }
        }
        // On each emitted list the empty view is toggled, the adapter contents are replaced and
        // the model acknowledges sentry messages. An empty list still reaches ackSentryMessages.
        mBroadcastViewModel.messages.observe(this) {
            if (it.isEmpty()) {
                mMessageEmptyView.visibility = View.VISIBLE
            } else {
                mMessageEmptyView.visibility = View.GONE
            }
            mMessageAdapter.submitList(it)
            mBroadcastViewModel.ackSentryMessages(it)
        }
        // true adds a freshly inflated loading footer, and false removes the footer.
        mBroadcastViewModel.sending.observe(this) {
            if (it) {
                setLoadingView()
            } else {
                mMessageAdapter.removeFooter()
            }
        }
    }

    /**
     * Inflated against the RecyclerView for layout params but not attached to it, so the adapter
     * adds it. The ring animation starts after it is added.
     */
    private fun setLoadingView() {
        val footerView =
            LayoutInflater.from(this).inflate(R.layout.broadcast_item_loading, mMessageRecyclerView, false)
        val loadingView: LVCircularRing = footerView.findViewById(R.id.loading_view)
        mMessageAdapter.addFooter(footerView)
        loadingView.startAnim()
    }

    /**
     * Only the close action is handled, and any other action is ignored.
     */
    override fun onReceive(action: String, extra: Bundle?) {
        when (action) {
            "ih_sdk_action_close_broadcast_activity" -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the CallbackHolder callback and drops the Router registration made in onCreate.
        CallbackHolder.INSTANCE.clearCallback()
        Router.unregister(
            "ih_sdk_action_close_broadcast_activity",
            this
        )
    }

    override fun supportWindowSafeInset(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> Intent(
                    context,
                    LandScapeBroadcastActivity::class.java
                )
                Configuration.ORIENTATION_PORTRAIT -> Intent(context, PortraitBroadcastActivity::class.java)
                else -> Intent(context, BroadcastActivity::class.java) // 其他方向使用默认页面
            }
            PayDispatcher.getInstance().startActivity(context, intent)
        }
    }
}
