/*
 * Shows the update prompt as a full-screen dialog, built from a JSON AppUpdateInfoBean passed in
 * the "updateInfo" intent extra. onCreate gets the CheckUpdateViewModel, binds the views, then
 * fills them from the extra. Button taps hand off to the view model to open a market or record a
 * postponement. Statistics events track the dialog being shown, each button tap and every finish,
 * each tagged with the force/optional type.
 */
package com.zenritec.sdk.module.update.ui

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zenritec.sdk.lib.R
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import com.zenritec.sdk.module.update.viewmodel.CheckUpdateViewModel
import toolbar.ToolbarHelper
import updater.UpdatePolicy
import updater.UpdateTextFormatter
import updater.ViewStyler
import statistics.StatisticsManager

/**
 * 检查版本更新弹窗
 */
class CheckUpdateActivity : IHSDKActivity(), View.OnClickListener {

    private lateinit var mUpdateButton: Button
    private lateinit var mLatterUpdateButton: Button
    private lateinit var mContentTV : TextView
    private lateinit var mCheckUpdateViewModel: CheckUpdateViewModel
    private lateinit var mUpdateInfo: AppUpdateInfoBean
    /**
     * 是否为强制更新
     */
    private var isForceUpdate: Boolean = false

    /**
     * An sdkVersion of exactly "11300" selects the pink layout. initView repeats the same check to
     * skip styling the later button.
     */
    override fun getContentViewLayoutId(): Int {
        return if (AppConfig.sdkVersion == "11300") {
            R.layout.ih_sdk_module_update_pink_check_update_dialog
        } else {
            R.layout.ih_sdk_module_update_check_update_dialog
        }
    }

    /**
     * Left empty so the back key cannot dismiss the prompt; it closes only through the buttons.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCheckUpdateViewModel = ViewModelProvider(this).get(CheckUpdateViewModel::class.java)
        getToolbar().visibility = View.GONE
        // initView must run before initData, because initData writes to the lateinit button and
        // text view; reversing the order throws UninitializedPropertyAccessException.
        initView()
        initData()
        // Runs after initData so getType already reflects the parsed force flag.
        StatisticsManager.getInstance().trackEventWithParams("1002901", mapOf("type" to getType()))
    }

    private fun initData() {
        val extras = intent.extras
        if (extras != null) {
            val updateInfo = extras.getString("updateInfo")
            mUpdateInfo = Gson().fromJson(updateInfo, AppUpdateInfoBean::class.java)

            // A forced update hides the later button, leaving update as the only way forward.
            isForceUpdate = UpdatePolicy.isForceUpdate(mUpdateInfo)
            if (isForceUpdate) {
                mLatterUpdateButton.visibility = View.GONE
            } else {
                mLatterUpdateButton.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(mUpdateInfo.update_text)) {
                var content = UpdateTextFormatter.format(
                    mUpdateInfo.update_text, AppConfig.language, AppConfig.regionType
                )
                // If formatting for the current language and region yields nothing, the raw update
                // text is shown in plain form instead.
                if (TextUtils.isEmpty(content)) {
                    content = UpdateTextFormatter.plain(mUpdateInfo.update_text)
                }
                mContentTV.text = content
            }
        }
        ToolbarHelper.setFlag(true)
    }

    private fun initView() {
        mContentTV = findViewById(R.id.tv_content)
        mContentTV.movementMethod = ScrollingMovementMethod.getInstance()

        mUpdateButton = findViewById(R.id.btn_update)
        // The label is padded with one space on each side before styling.
        ViewStyler.style(this, mUpdateButton, 0, " " + getString(R.string.ih_sdk_module_update_check_update_button_text) + " ")
        mUpdateButton.setOnClickListener(this)

        mLatterUpdateButton = findViewById(R.id.btn_latter_update)
        if (AppConfig.sdkVersion != "11300") {
            ViewStyler.style(this, mLatterUpdateButton, 0, getString(R.string.ih_sdk_module_update_check_latter_update_button_text))
        }
        mLatterUpdateButton.setOnClickListener(this)

        val updateTitle = findViewById<TextView>(R.id.update_title)
        ViewStyler.style(this, updateTitle, 0, getString(R.string.ih_sdk_module_update_check_update_title))
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.btn_update) {
            StatisticsManager.getInstance().trackEventWithParams("1002902", mapOf("type" to getType()))
            mCheckUpdateViewModel.openAppMarket(isForceUpdate, this)
            // On a forced update the activity stays open, so returning from the market brings the
            // prompt back and the user can tap again.
            if (!isForceUpdate) {
                finish()
            }
        } else if (id == R.id.btn_latter_update) {
            StatisticsManager.getInstance().trackEventWithParams("1002903", mapOf("type" to getType()))
            mCheckUpdateViewModel.recordLaterUpdate()
            finish()
        }
    }

    /**
     * Every exit goes through here, so event 1002904 is logged after the update and later buttons
     * as well.
     */
    override fun finish() {
        super.finish()
        StatisticsManager.getInstance().trackEventWithParams("1002904", mapOf("type" to getType()))
    }

    private fun getType(): Int {
        // The type sent with events is 0 for a forced update and 1 for an optional one.
        return if (isForceUpdate) 0 else 1
    }
}
