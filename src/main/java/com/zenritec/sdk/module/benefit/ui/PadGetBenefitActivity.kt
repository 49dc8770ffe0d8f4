/*
 * Shows a login prompt for a benefit event passed in as a Parcelable extra, localizing the title
 * text and font sizes. Views and button taps are reported as statistics event ids. onCreate sets
 * up the activity helper before the base onCreate and fills the texts from the event, then
 * initView wires the close and login buttons. The login button finishes the dialog and then asks
 * the account listener to start login.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import account.AccountComponent
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import statistics.StatisticsManager

/**
 * Pad渠道预加载登录弹窗
 */
class PadGetBenefitActivity :IHSDKActivity(){
    companion object {
        /**
         * Extra key read here and also by PadReceiveBenefitActivity.
         */
        const val BENEFIT_EVENT = "benefit_event"
    }
    private fun initView() {
        findViewById<View>(R.id.closeIv).setOnClickListener {
            statistic("1002601")
            finish()
        }
        val confirmBtn = findViewById<TextView>(R.id.loginBtn)
        confirmBtn.setText(R.string.benefit_pad_one_key_login)
        confirmBtn.setOnClickListener {
            statistic("1002602")
            finish()
            AccountComponent.getInstance().listener?.wantsToLogin()
        }
    }

    private fun statistic(eventId:String){
        // Passes the event id to StatisticsManager's setAccount; every statistic call in this
        // class goes through here.
        StatisticsManager.getInstance().setAccount(eventId)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_pad_preload_login_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE
        val iconIV = findViewById<ImageView>(R.id.appIconIV)
        val hintTv = findViewById<TextView>(R.id.title_tv_top)
        val mTitleTv = findViewById<TextView>(R.id.titleTv) //标题
        val intent = intent
        val extras = intent.extras
        // Without extras, or without an event under BENEFIT_EVENT, the texts keep their layout
        // defaults, no icon is loaded and 1002600 is not tracked. The buttons are still wired.
        if (extras != null){
            val tipsEvent = extras.getParcelable<IHBenefitEvents>(BENEFIT_EVENT)
            tipsEvent?.let {
                var tips :String?
                if (AppConfig.language == IHLanguageType.EN){
                    tips =  tipsEvent.hint_en
                    mTitleTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_14
                        ).toFloat())
                    hintTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            R.dimen.sp_18
                        ).toFloat())
                }else{
                    tips = tipsEvent.hint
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
                // Only customized status 1 replaces the tips line; other statuses leave the layout
                // text.
                tipsEvent.customized_data?.let {cd ->
                    when (cd.status) {
                        1 ->{
                            findViewById<TextView>(R.id.login_tips).text =
                                getString(R.string.one_key_login_expire_day_after_login)
                        }
                    }
                }
                Glide.with(this).load(DeviceUtils2.getDefaultIcon()).into(iconIV)
                statistic("1002600")
            }
        }
        initView()

    }



}
