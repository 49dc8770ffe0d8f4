/*
 * Shows the result of a benefit claim passed in as JSON, choosing picture and caption from the
 * claim status and reporting the outcome to statistics. onCreate hides the toolbar and runs
 * initView before initData, because initData writes to views that initView binds. The close button
 * is wired in initView, so it always closes the task. Tapping the picture closes it only once a
 * claim has been parsed.
 */
package com.zenritec.sdk.module.benefit.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zenritec.sdk.lib.utils.DateUtils
import com.zenritec.sdk.lib.utils.ActivityHelper
import app.platform2.PlatformComponent
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import status.BenefitStatus
import statistics.StatisticsManager

/**
 * 华为Pad 弹窗--领取福利
 */
class HWPadReceiveBenefitActivity :IHSDKActivity() {

    private lateinit var mBenefitImageView : ImageView
    private lateinit var mTimeTextView : TextView
    /**
     * Null when the extra is missing; initData then draws nothing, tracks nothing and leaves the
     * picture without a click listener.
     */
    private var mReceiveActivityBenefit : ReceiveActivityBenefit? = null

    companion object {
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
            mReceiveActivityBenefit = Gson().fromJson(blmTag, ReceiveActivityBenefit::class.java)
        }

        mReceiveActivityBenefit?.let {
            val unionId = PlatformComponent.unionId
            val unionIdSet = mutableMapOf<String, Any?>("unionId" to unionId)
            // Status 0 maps to statistics type 5, and status 1 maps to type 3 or 4 depending on
            // isFirstReceive. Other values add no type and keep the layout's default picture,
            // though 1001901 is still tracked.
            when(it.status){
                0 ->{ //领取成功
                    unionIdSet["type"] = 5
                    mBenefitImageView.setImageResource(R.drawable.hw_blm_event_receive_success_bg)
                    val dateMillis = DateUtils.format(it.start_ts * 1000,"yyyy-MM-dd")
                    mTimeTextView.text = String.format(getString(R.string.hw_blm_time), dateMillis)
                }

                1 -> { //已经领取过
                    // isFirstReceive is queried before markReceived runs below. Only the
                    // first-receive path shows the start date; the other shows its picture with no
                    // time text.
                    if (BenefitStatus.isFirstReceive()) {
                        unionIdSet["type"] = 3
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_bg)
                        val dateMillis = DateUtils.format(it.start_ts * 1000,"yyyy-MM-dd")
                        mTimeTextView.text = String.format(getString(R.string.hw_blm_time), dateMillis)
                    } else {
                        unionIdSet["type"] = 4
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_not_first_bg)
                    }
                    BenefitStatus.markReceived()
                }
            }
            StatisticsManager.getInstance().trackEventWithParams("1001901",unionIdSet)
            mBenefitImageView.setOnClickListener {
                finishAndRemoveTask()
            }
        }
    }

    fun initView() {
        mBenefitImageView = findViewById(R.id.benefit_iv)
        val layoutParam = mBenefitImageView.layoutParams
        // Picture width is 60% of the screen width and its height 65% of that, so an 800 px screen
        // gives 480 by 312.
        val screenWidth : Int = (ActivityHelper.getScreenWidth(this) * 0.6).toInt()
        layoutParam.width = screenWidth
        layoutParam.height = (screenWidth * 0.65).toInt()
        mBenefitImageView.layoutParams = layoutParam
        mTimeTextView =findViewById(R.id.time_tv)
        findViewById<View>(R.id.close_btn).setOnClickListener {
            finishAndRemoveTask()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        toolbar.visibility = View.GONE
        initView()
        initData()
    }
}
