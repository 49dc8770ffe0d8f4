/*
 * Shows an acknowledgement dialog for a received benefit passed in as a Parcelable extra. It has a
 * localized title, fixed body text, the app icon and a language-specific OK image. onCreate sets
 * up the activity helper before the base onCreate and hides the toolbar. Tapping OK tracks 1002604
 * and finishes, and 1002603 is tracked each time the dialog is built.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import statistics.StatisticsManager

class PadReceiveBenefitActivity : IHSDKActivity(){
    companion object {
        /**
         * Holds the same string as PadGetBenefitActivity.BENEFIT_EVENT, which is the key actually
         * read below.
         */
        const val RECEIVE_BENEFIT_EVENT = "benefit_event"
    }

    private fun statistic(eventId:String){
        // Passes the event id to StatisticsManager's setAccount.
        StatisticsManager.getInstance().setAccount(eventId)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_pad_received_after_login_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE
        val iconIV = findViewById<ImageView>(R.id.appIconIV)
        val hintTv = findViewById<TextView>(R.id.title_tv_top)
        val mTitleTv = findViewById<TextView>(R.id.titleTv) //标题
        val mContentTv = findViewById<TextView>(R.id.login_tips) //描述
        val intent = intent
        val extras = intent.extras
        // When the extras or the parcel are missing, only the title keeps its layout text and
        // size. The body, icon, OK image and statistics are set regardless.
        if (extras != null){
            val tipsEvent = extras.getParcelable<ReceiveActivityBenefit>(PadGetBenefitActivity.BENEFIT_EVENT)
            tipsEvent?.let {
                var tips :String?
                if (AppConfig.language == IHLanguageType.EN){
                    tips =  tipsEvent.message_en
                    mTitleTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_14
                        ).toFloat())
                    hintTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_18
                        ).toFloat())
                }else{
                    tips = tipsEvent.message_cn
                    mTitleTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_20
                        ).toFloat())
                    hintTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_20
                        ).toFloat())
                }

                mTitleTv.text = String.format(getString(R.string.one_key_login_dialog_title),tips)
            }
        }
        mContentTv.text = getString(R.string.one_key_login_content)
        Glide.with(this).load(DeviceUtils2.getDefaultIcon()).into(iconIV)
        val okBTn = findViewById<ImageView>(R.id.okBtn)
        // Only English gets the English OK image; every other language gets the default image.
        if (IHLanguageType.EN == AppConfig.language) {
            okBTn.setImageResource(R.drawable.benefit_i_know_text_icon_en)
        } else {
            okBTn.setImageResource(R.drawable.benefit_i_know_text_icon)
        }
        okBTn.setOnClickListener {
            statistic("1002604")
            finish()
        }
        statistic("1002603")
    }




}
