/*
 * Shows a dialog for a benefit event passed in as JSON. The event's status chooses its picture,
 * caption and click actions, and what was shown is reported to statistics. onCreate hides the
 * toolbar and then runs initView, which binds and sizes the views, followed by initData. initData
 * writes to those lateinit views, so it must run after initView. It maps status to a statistics
 * type, updates BenefitComponent or BenefitStatus, and may end by asking the account listener to
 * start login.
 */
package com.zenritec.sdk.module.benefit.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import account.AccountComponent
import app.benefit.BenefitComponent
import com.google.gson.Gson
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.DateUtils
import app.platform2.PlatformComponent
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import status.BenefitStatus
import statistics.StatisticsManager

/**
 * 华为Pad 弹窗--获取福利
 */
class HWPadGetBenefitActivity : IHSDKActivity() {

    private lateinit var mBenefitImageView : ImageView
    private lateinit var mCloseButton: Button
    private lateinit var mTimeTextView : TextView

    /**
     * Parsed from the intent extra; when the extra is absent it stays null, and initData then
     * changes nothing and tracks nothing.
     */
    private var mBLMBenefitEvent :IHBenefitEvents? = null


    companion object {
        /**
         * Intent extra key whose value is the event serialized as a JSON string.
         */
        const val HW_BLM_EVENT_TAG = "blm_event_tag"
    }

    /**
     * 获取布局文件id
     */
    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_activity_hw_dialog
    }


    /**
     * 初始化数据，用于获取传进来的数据
     */
    @SuppressLint("SimpleDateFormat")
    fun initData() {
        val blmTag = intent.getStringExtra(HW_BLM_EVENT_TAG)
        blmTag?.let {
            mBLMBenefitEvent = Gson().fromJson(blmTag, IHBenefitEvents::class.java)
        }
        mBLMBenefitEvent?.let {
            val unionId = PlatformComponent.unionId
            val unionIdSet = mutableMapOf<String, Any?>("unionId" to unionId)
            // Status picks the statistics type: 1 maps to type 1, 2 to type 3 and 3 to type 2. Any
            // other status adds no type and attaches no click listeners, yet event 1001901 is
            // still tracked with only the unionId.
            it.customized_data?.let { customizedData->
                when(customizedData.status){
                    1 -> {
                        unionIdSet["type"] = 1
                        BenefitComponent.isEnabled = true
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_login_bg)
                        // Tapping the picture tracks 1001902, closes this dialog's task, then
                        // calls wantsToLogin on the account listener; the call is skipped when no
                        // listener is set.
                        mBenefitImageView.setOnClickListener {
                            val loginPair = mapOf("unionId" to unionId)
                            StatisticsManager.getInstance().trackEventWithParams("1001902",loginPair)
                            finishAndRemoveTask()
                            AccountComponent.getInstance().listener?.wantsToLogin()
                        }
                        mCloseButton.setOnClickListener {
                            finishAndRemoveTask()
                        }
                    }
                    2->{
                        unionIdSet["type"] = 3
                        BenefitStatus.markReceived()
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_bg)
                        // start_ts is multiplied by 1000 before being formatted as a day string,
                        // so a start_ts of 1000 is passed as 1000000.
                        val dateMillis = DateUtils.format(customizedData.start_ts * 1000,"yyyy-MM-dd")
                        mTimeTextView.text = String.format(getString(R.string.hw_blm_time), dateMillis)
                        mCloseButton.setOnClickListener {
                            finishAndRemoveTask()
                        }
                        mBenefitImageView.setOnClickListener {
                            finishAndRemoveTask()
                        }
                    }
                    3->{
                        unionIdSet["type"] = 2
                        BenefitStatus.markExpired()
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_over_bg)
                        mCloseButton.setOnClickListener {
                            finishAndRemoveTask()
                        }
                        mBenefitImageView.setOnClickListener {
                            finishAndRemoveTask()
                        }
                    }
                }
                StatisticsManager.getInstance().trackEventWithParams("1001901",unionIdSet)
            }

        }
    }

    fun initView() {
        mBenefitImageView = findViewById(R.id.benefit_iv)
        // Sizes the picture from the screen width: a 1000 px wide screen gives 600 px wide and 390
        // px high, a 0.65 height to width ratio. The layout params are assigned back so the change
        // is applied.
        val layoutParam = mBenefitImageView.layoutParams
        val screenWidth : Int = (ActivityHelper.getScreenWidth(this) * 0.6).toInt()
        layoutParam.width = screenWidth
        layoutParam.height = (screenWidth * 0.65).toInt()
        mBenefitImageView.layoutParams = layoutParam

        mCloseButton =findViewById(R.id.close_btn)
        mTimeTextView =findViewById(R.id.time_tv)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        toolbar.visibility = View.GONE
        initView()
        initData()
    }


}
