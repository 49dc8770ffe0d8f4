package com.zenritec.sdk.module.account.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import callback2.CheckedChangeListener
import com.zenritec.sdk.module.account.R
import statistics.StatisticsManager

/**
 * The privacy consent box of the login and sign-up pages: a check box with the agreement text.
 * Each tap tells the listener the new state and counts the page's statistic event.
 */
class IHLoginPrivacyCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val checkBox = CheckBox(context)
    private var listener: CheckedChangeListener? = null
    private var statisticEventId: String? = null

    init {
        orientation = HORIZONTAL
        checkBox.setText(R.string.zenritec_sdk_module_account_email_privacy_check)
        addView(checkBox)
        checkBox.setOnClickListener {
            statisticEventId?.let { StatisticsManager.getInstance().setAccount(it) }
        }
        checkBox.setOnCheckedChangeListener { _, checked -> listener?.onCheckedChanged(checked) }
    }

    fun setStatisticEventId(eventId: String?) {
        statisticEventId = eventId
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun isChecked(): Boolean = checkBox.isChecked

    fun setOnCheckedChanged(listener: CheckedChangeListener?) {
        this.listener = listener
    }
}
