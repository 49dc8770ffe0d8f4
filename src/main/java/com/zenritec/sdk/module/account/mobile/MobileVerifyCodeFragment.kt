/*
 * Shows the SMS code page for one phone number and logs in with that number and the code. Login
 * starts when the code input reports a completed code or when the login button is tapped.
 * newInstance sets mobile, showLoadingListener and orientationType before the view exists.
 * onCreateView then picks a layout by orientation and device, styles it, wires the listeners and
 * starts the resend countdown at once. The CountdownButton gates the voice-code button, which
 * stays disabled while it ticks and is enabled only in onComplete. Requests go through
 * AccountComponent.instance, and their SuccessListener callbacks reset emptyLayout and check that
 * the activity or fragment is still usable before touching the UI.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import account.AccountComponent
import app.account.callback.SuccessListener
import app.login.OrientationType
import callback2.LoadingListener
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText.VerifyCodeInputListener
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import java.util.LinkedHashMap
import verifycode.SmsCodeType as LoginType
import helper.DeviceTypeHelper
import style.LayoutStyler
import input.KeyboardUtils
import statistics.StatisticsManager

class MobileVerifyCodeFragment : Fragment() {
    private var noMessageBtn: TextView? = null
    /**
     * Holds the last value passed to onInput, including null, so a later login-button tap resends
     * this same code.
     */
    private var verifyCode: String? = null
    /**
     * Set by newInstance and passed as is to the login, voice-code and resend calls; when it is
     * null the number text keeps its layout default.
     */
    var mobile: String? = null
    private var codeEditText: VerifyCodeEditText? = null
    private var resendMsg: CountdownButton? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Dismissed only after a successful login with a non-null message; nothing in this class shows
     * it.
     */
    var showLoadingListener: LoadingListener? = null
    /**
     * Reset in every onResume, so the back-button duration counts from the latest resume. Integer
     * division by 1000 drops the remainder: 12,900 ms gives 12.
     */
    private var pageInterTime: Long = 0
    /**
     * Only Dialog and PortraitHalf change the layout, background or guideline, so Landscape and
     * any other value take the default paths.
     */
    private var orientationType: OrientationType = OrientationType.Landscape

    /**
     * 账号验证登录
     */
    private fun accountLogin(code: String) {
        // Show type 2 is set before the request, and both callbacks set it back to 0 unless the
        // activity is already finishing.
        if (emptyLayout != null) {
            emptyLayout!!.setShowType(2)
        }
        // Captured in a local so both callbacks check isFinishing on the same activity that sent
        // the request.
        val activity = activity
        if (activity != null) {
            val manager = AccountComponent.instance
            manager.loginWithPhone(activity, mobile, code, object : SuccessListener {
                override fun onSuccess(message: ResultMessage?) {
                    // A finishing activity skips all UI work, statistics and the host callback.
                    if (activity.isFinishing) {
                        return
                    }
                    //手机号+验证码登录成功统计
                    StatisticsManager.getInstance().setAccount("1002107")
                    if (emptyLayout != null) {
                        emptyLayout!!.setShowType(0)
                    }
                    // A success call with no message is handled like a failure: a toast appears,
                    // the loading listener stays up and the host is not notified.
                    if (message == null) {
                        ToastUtils.show("登录失败")
                        return
                    }

                    // The host hears of the login only after the loading UI and the keyboard are
                    // dismissed.
                    if (showLoadingListener != null) {
                        showLoadingListener!!.dismiss()
                    }
                    if (codeEditText != null) {
                        KeyboardUtils.hide(codeEditText!!.editText)
                    }
                    //登录成功回调给宿主App
                    AccountComponent.instance.loginConfigProvider()?.onLoginSuccess(message)
                }

                override fun onFail(message: FailMessage?) {
                    if (activity.isFinishing) {
                        return
                    }
                    if (emptyLayout != null) {
                        emptyLayout!!.setShowType(0)
                    }
                    // A null failure message only resets emptyLayout; no statistics event or toast
                    // follows.
                    if (message != null) {
                        //手机号+短信登录失败统计
                        val param: MutableMap<String, Any?> = LinkedHashMap()
                        // LinkedHashMap keeps the keys in insertion order, code then message, for
                        // the tracked event.
                        param["code"] = message.code
                        param["message"] = message.message
                        StatisticsManager.getInstance()
                            .trackEventWithParams("1002108", param)
                        // For code 201 the text comes from AccountErrorMessages instead of the
                        // server. Both branches append the code, so message "x" with code 500
                        // shows "x(500)".
                        if (message.code == 201) {
                            val code221_msg = AccountErrorMessages.getErrorMessage(201) + String.format("(%d)", message.code)
                            ToastUtils.show(code221_msg)
                        } else {
                            ToastUtils.show(message.message + String.format("(%d)", message.code))
                        }
                    }
                }
            })
        }
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The pad dialog layout is used only when the orientation is Dialog and the device is a
        // pad; every other case uses the regular layout. context!! relies on the fragment being
        // attached, as it is during onCreateView.
        val verifyView: View = if (orientationType === OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) { //如果是Pad
                inflater.inflate(R.layout.zenritec_sdk_module_account_verify_code_dialog_fragment, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_verify_code_fragment, container, false)
            }
        } else {
            inflater.inflate(R.layout.zenritec_sdk_module_account_verify_code_fragment, container, false)
        }
        initView(verifyView)
        // The sent-SMS toast appears every time the view is created, including when the view is
        // recreated.
        ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
        return verifyView
    }

    /**
     * The order matters here. Each field is assigned before the helper methods and listeners that
     * read it, so setEmptyLayoutBg sees emptyLayout and setEnLayoutAdapter sees noMessageBtn. The
     * countdown listener is also attached before start(), so the first tick already runs through
     * it.
     */
    private fun initView(view: View) {
        val mobile_verify_back_id = view.findViewById<ImageView>(R.id.mobile_verify_back)
        LayoutStyler.applyBackStyle(mobile_verify_back_id)
        val verify_code_title_id = view.findViewById<TextView>(R.id.verify_code_title)
        LayoutStyler.applyTitleStyle(verify_code_title_id)
        this.codeEditText = view.findViewById(R.id.verify_code_text)
        if (context != null) {
            //设置验证码输入框
            LayoutStyler.applyEditTextStyle(context!!, this.codeEditText)
        }

        //设置手机号码显示区域
        val mobileTextId = view.findViewById<TextView>(R.id.verify_code_mobile_num_text)
        LayoutStyler.applyMobileStyle(mobileTextId)

        //获取语音验证码
        this.noMessageBtn = view.findViewById(R.id.can_not_get_message)
        if (this.noMessageBtn != null) {
            // The voice-code button starts disabled and is first enabled only by the countdown's
            // onComplete.
            this.noMessageBtn!!.isClickable = false //开始时禁用
        }
        if (this.noMessageBtn != null) {
            this.noMessageBtn!!.isEnabled = false //开始时禁用
        }
        LayoutStyler.setEnabledState(this.noMessageBtn!!, false)

        //设置重发验证码
        this.resendMsg = view.findViewById(R.id.resend_verify_code)
        if (this.resendMsg != null) {
            LayoutStyler.applyResendStyle(this.resendMsg)
        }

        //设置登录按钮位置
        val loginButton = view.findViewById<ImageView>(R.id.login_or_rigister_btn)
        if (context != null) {
            LayoutStyler.applyLoginStyle(loginButton, context!!)
        }
        // The login button stays disabled until onInput reports a non-empty code, and onClear
        // disables it again.
        loginButton.isEnabled = false
        loginButton.isClickable = false

        //设置进度条
        emptyLayout = view.findViewById<EmptyLayout>(R.id.verify_empty_layout)

        //设置页面布局
        setEmptyLayoutBg()

        //半屏时设置顶部Guideline的权重
        setHalfTopGuideLine(view)

        //设置英文布局适配
        setEnLayoutAdapter(view)

        //返回键
        mobile_verify_back_id.setOnClickListener {
            // 页面停留时长统计
            val param: MutableMap<String, Any> = LinkedHashMap()
            // Elapsed time since the last onResume, in whole seconds.
            param["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002111", param)
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }

        //verifyCode输入监听，输入完成后自动登录
        if (codeEditText != null) {
            // Entering a full code triggers login directly, so the login button is only a manual
            // retry.
            codeEditText!!.setInputListener(object : VerifyCodeInputListener {
                override fun onInput(code: String?) {
                    verifyCode = code
                    // Login is sent for any non-null code, and this happens before the button
                    // state below is updated.
                    if (code != null) {
                        //输入完验证码自动登录
                        accountLogin(code)
                    }
                    loginButton.isClickable = code != null && !TextUtils.isEmpty(code)
                    loginButton.isEnabled = code != null && !TextUtils.isEmpty(code)
                }

                override fun onClear() {
                    loginButton.isClickable = false
                    loginButton.isEnabled = false
                }
            })
        }

        //设置显示的手机号
        if (mobile != null) {
            // The format string gets mobile as its single argument.
            mobileTextId.text = java.lang.String.format(getString(R.string.zenritec_sdk_module_account_sent_phone), mobile)
        }

        //获取不到验证码登录失败时，点击切换成语音验证码功能
        if (noMessageBtn != null) {
            // isFastClick drops repeated taps before any statistics event or request is sent.
            noMessageBtn!!.setOnClickListener {
                if (ClickUtils.isFastClick()) { //防止快速点击
                    return@setOnClickListener
                }
                //无法获取验证码
                StatisticsManager.getInstance().setAccount("1002110")
                if (emptyLayout != null) {
                    emptyLayout!!.setShowType(2)
                }
                val manager = AccountComponent.instance
                // This requests a new code through rebindAccount with REGISTERORLOGIN. On success
                // the countdown restarts, and its first tick disables this button again.
                manager.rebindAccount(LoginType.REGISTERORLOGIN, mobile, object : SuccessListener {
                    override fun onSuccess(message: ResultMessage?) {
                        if (emptyLayout != null) {
                            emptyLayout!!.setShowType(0)
                        }
                        // emptyLayout is reset before the isAdded check, while getString needs an
                        // attached fragment, so only the toast and the countdown are skipped after
                        // detaching.
                        if (!isAdded) return
                        ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))

                        //如果再次发送成功，展示倒计时
                        if (resendMsg != null) {
                            resendMsg!!.start()
                        }
                    }

                    override fun onFail(message: FailMessage?) {
                        if (emptyLayout != null) {
                            emptyLayout!!.setShowType(0)
                        }
                        if (!isAdded) return
                        val string = getString(R.string.zenritec_sdk_module_account_send_sms_error)
                        // When message is null, %d formats a null code as "(null)".
                        ToastUtils.show(string + String.format("(%d)", message?.code))
                    }
                })
            }
        }

        //点击重发短信验证码
        if (resendMsg != null) {
            // Resends through bindThirdParty with the same type and number as the voice-code path.
            resendMsg!!.setOnClickListener {
                if (ClickUtils.isFastClick()) { //防止快速点击
                    return@setOnClickListener
                }
                StatisticsManager.getInstance().setAccount("1002109")
                if (emptyLayout != null) {
                    emptyLayout!!.setShowType(2)
                }
                AccountComponent.instance
                    .bindThirdParty(LoginType.REGISTERORLOGIN, mobile, object : SuccessListener {
                        override fun onSuccess(message: ResultMessage?) {
                            if (emptyLayout != null) {
                                emptyLayout!!.setShowType(0)
                            }
                            // Unlike the voice-code path, the countdown restarts here before the
                            // isAdded check, so it runs even after detaching; only the toast is
                            // skipped.
                            if (resendMsg != null) {
                                resendMsg!!.start()
                            }
                            if (!isAdded) return
                            ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                        }

                        override fun onFail(message: FailMessage?) {
                            if (emptyLayout != null) {
                                emptyLayout!!.setShowType(0)
                            }
                            if (!isAdded) return
                            val string = getString(R.string.zenritec_sdk_module_account_send_sms_error)
                            ToastUtils.show(string + String.format("(%d)", message?.code))
                        }
                    })
            }
        }

        //CountdownButton实现
        if (resendMsg != null) {
            resendMsg!!.setCountDownListener(object : CountdownButton.CountdownListener {
                // Every tick re-disables the voice-code button and writes the remaining
                // millisecond value into its text. The resource string decides how that value is
                // worded.
                override fun onTick(millisecond: Long) {
                    if (noMessageBtn != null) {
                        noMessageBtn!!.isClickable = false //开始时禁用
                    }
                    if (noMessageBtn != null) {
                        noMessageBtn!!.isEnabled = false //开始时禁用
                    }
                    LayoutStyler.setEnabledState(noMessageBtn!!, false)
                    if (isAdded) {
                        if (noMessageBtn != null) {
                            noMessageBtn!!.text = java.lang.String.format(
                                resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending),
                                millisecond
                            )
                        }
                    }
                }

                // When the countdown ends, resendMsg is reset and the voice-code button is enabled
                // with its default text; the text is set only while the fragment is attached.
                override fun onComplete() {
                    if (resendMsg != null) {
                        resendMsg!!.reset()
                    }
                    if (noMessageBtn != null) {
                        noMessageBtn!!.isClickable = true //结束时启用
                    }
                    if (noMessageBtn != null) {
                        noMessageBtn!!.isEnabled = true //结束时启用
                    }
                    LayoutStyler.setEnabledState(noMessageBtn!!, true)
                    if (isAdded) {
                        if (noMessageBtn != null) {
                            noMessageBtn!!.text = resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
                        }
                    }
                }
            })
        }

        //启动倒计时
        if (resendMsg != null) {
            // The first countdown starts with the page, so the voice option is offered only after
            // one full countdown has passed.
            resendMsg!!.start()
        }
        loginButton.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // No request is made while no code has been entered.
            if (verifyCode != null) {
                accountLogin(verifyCode!!)
            }
        }
    }

    /**
     * 设置背景
     */
    private fun setEmptyLayoutBg() { //dialog分为Pad和手机，只有Pad配置背景
        // In Dialog mode only pads get a background; in PortraitHalf only non-pad devices get one,
        // and Landscape gets none.
        if (orientationType === OrientationType.Dialog) { //如果是Pad
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                if (emptyLayout != null) {
                    emptyLayout!!.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                }
            }
        } else if (orientationType === OrientationType.PortraitHalf) { //半屏状态
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                if (emptyLayout != null) {
                    emptyLayout!!.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
                }
            }
        }
    }

    /**
     * 设置英文布局兼容
     */
    private fun setEnLayoutAdapter(view: View) {
        // Any language other than CN and TCN stacks the "can't get message" row vertically and
        // shrinks its text to 10sp. The title is enlarged to 22sp only when DeviceTypeHelper.isOverseas
        // is also true.
        if (AppConfig.language != IHLanguageType.CN &&
            AppConfig.language != IHLanguageType.TCN
        ) { //国际包的英文适配
            //获取不到验证码区域适配
            val canNotGetMessageLayout = view.findViewById<LinearLayout>(R.id.can_not_get_message_layout)
            canNotGetMessageLayout.orientation = LinearLayout.VERTICAL
            val canNotGetMessageOne = view.findViewById<TextView>(R.id.can_not_get_message_one)
            canNotGetMessageOne.textSize = 10f
            if (noMessageBtn != null) {
                //设置语音验证码
                noMessageBtn!!.textSize = 10f
            }
            if (DeviceTypeHelper.isOverseas) {
                val titleView = view.findViewById<TextView>(R.id.verify_code_title)
                //设置英文主标题
                titleView.textSize = 22f
            }
        }
    }

    /**
     * 半屏时设置顶部Guideline
     */
    private fun setHalfTopGuideLine(view: View) {
        // On non-pad devices in half-screen mode, the top guideline sits at 5% of the parent's
        // height.
        if (orientationType === OrientationType.PortraitHalf) { //半屏状态
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                val guideline = view.findViewById<Guideline>(R.id.top_guide_line)
                guideline.setGuidelinePercent(0.05f)
            }
        }
    }

    /**
     * savedInstanceState is ignored, so the view is always built from the fields set by
     * newInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    /**
     * Cancelling the countdown stops further ticks and onComplete calls that would touch this
     * view's buttons; the keyboard is hidden as the page goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (resendMsg != null) {
            resendMsg!!.cancel()
        }
        if (codeEditText != null && codeEditText!!.editText != null) {
            KeyboardUtils.hide(codeEditText!!.editText)
        }
    }

    /**
     * restoreFocus runs on every resume. The page-entry event and the start time are also reset
     * each time, so returning from the background starts a new duration.
     */
    override fun onResume() {
        super.onResume()
        if (codeEditText != null) {
            codeEditText!!.restoreFocus()
        }
        StatisticsManager.getInstance().setAccount("1002106")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * The orientation is read from AccountComponent once, here, so later changes to it do not
         * affect an existing instance.
         */
        fun newInstance(mobile: String, showLoadingListener: LoadingListener): MobileVerifyCodeFragment {
            val fragment = MobileVerifyCodeFragment()
            fragment.mobile = mobile
            fragment.showLoadingListener = showLoadingListener
            fragment.orientationType = AccountComponent.instance.orientation()
            return fragment
        }
    }
}
