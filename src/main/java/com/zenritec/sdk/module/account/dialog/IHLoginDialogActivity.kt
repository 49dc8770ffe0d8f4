/*
 * Shows a two-button dialog screen whose title, body and button labels come from optional intent
 * extras, and reports the user's choice to a listener kept in CancelCallbackHolder. onCreate marks
 * the activity as a dialog, then initView binds the views and click handlers before initData fills
 * in the texts, because initData writes to the lateinit view fields. Either button finishes the
 * activity, records an event, calls the held listener and then clears the holder.
 */
package com.zenritec.sdk.module.account.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

import callback2.CancelListener
import dialogholder.CancelCallbackHolder
import statistics.StatisticsManager
import style.LayoutStyler

/**
 * 弹窗表单对话框 dialogActivity
 */
class IHLoginDialogActivity : IHBaseLoginActivity() {

    /**
     * These four views are assigned in initView, and reading any of them earlier throws because
     * they are lateinit.
     */
    private lateinit var mCancelButton: Button
    private lateinit var mConfirmButton: Button
    private lateinit var mContentTV: TextView
    private lateinit var mTitleTV: TextView

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_account_dialog_activity
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialog(true)
        initView()
        initData()
    }

    private fun initData() {
        val intent = intent
        val titleContent = intent.getStringExtra("title_text")
        val content = intent.getStringExtra("content_text")
        val conformText = intent.getStringExtra("conform_text")
        val cancelText = intent.getStringExtra("cancel_text")
        // Each extra overrides the layout's default text only when it is present, so a missing
        // title or button label leaves the layout text in place.
        if (null != titleContent) mTitleTV.text = titleContent
        if (null != content) {
            mContentTV.text = content
        } else {
            // Without body text, the content view is removed from the layout rather than shown
            // empty.
            mContentTV.visibility = View.GONE
        }
        if (null != cancelText) mCancelButton.text = cancelText
        if (null != conformText) mConfirmButton.text = conformText
    }

    private fun initView() {
        val rootView = findViewById<LinearLayout>(R.id.activity_dialog_main_layout)
        mConfirmButton = findViewById(R.id.btn_confirm)
        // This event is logged once while the views are set up, before any button is pressed.
        statistic("1002149")
        mConfirmButton.setOnClickListener(View.OnClickListener {
            // Only the confirm button is guarded against repeated taps, using its own tag; the
            // cancel button has no such guard.
            if (ClickUtils.isFastClick("double_click_tag")) {
                return@OnClickListener
            }
            finish()
            statistic("1002150")
            val callback: CancelListener? = CancelCallbackHolder.getCallback()
            if (null != callback) {
                callback.onConfirm()
            }
            // Clearing the holder after the call means the listener fires at most once per dialog
            // and the holder does not keep it alive.
            CancelCallbackHolder.setCallback(null)
        })
        mCancelButton = findViewById(R.id.btn_cancel)
        mCancelButton.setOnClickListener {
            finish()
            statistic("1002151")
            val callback: CancelListener? = CancelCallbackHolder.getCallback()
            if (null != callback) {
                callback.onCancel()
            }
            CancelCallbackHolder.setCallback(null)
        }
        mContentTV = findViewById(R.id.tv_content)
        mTitleTV = findViewById(R.id.tv_title)
        LayoutStyler.applyDialogStyle(this, rootView, mTitleTV, mContentTV, mConfirmButton, mCancelButton)
    }

    private fun statistic(eventId: String) {
        // Every event from this screen carries type = 1 in its extra parameters.
        val otherMap: MutableMap<String, Any?> = LinkedHashMap()
        otherMap["type"] = 1
        StatisticsManager.getInstance()
            .trackEventWithParams(eventId, otherMap)
    }
}
