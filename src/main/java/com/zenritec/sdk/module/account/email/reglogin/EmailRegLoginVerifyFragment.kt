/*
 * Runs the screen where a user enters the code sent to an email address to register or log in. The
 * factory create() stores the address, a loading listener and the orientation mode before the view
 * is built, and createView reads that mode to pick the layout, background and guideline. Each code
 * from VerifyCodeEditText goes to regOrLogin, which calls bindPhone; on success the ResultMessage
 * goes to the login config provider. The resend button calls unbindAccount and restarts its
 * countdown through ResendCodeCallback. While a request is in flight, emptyLayout is set to show
 * type 2, and it is reset to 0 when a callback returns.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import app.login.OrientationType
import callback2.LoadingListener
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
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import account.AccountComponent
import login.AccountManager
import app.account.callback.SuccessListener
import errors.ErrorMessageMapper
import verifycode.EmailCodeType
import helper.DeviceTypeHelper
import style.LayoutStyler
import input.KeyboardUtils
import statistics.StatisticsManager

/**
 * Fields are plain properties filled by create(); a fragment built any other way keeps a null
 * email, no loading listener and Landscape mode.
 */
class EmailRegLoginVerifyFragment : Fragment() {
    private var codeEditText: VerifyCodeEditText? = null
    /**
     * Chooses the layout, the empty-page background and the guideline position, and defaults to
     * Landscape unless create() overwrites it.
     */
    private var orientationType: OrientationType = OrientationType.Landscape
    private var emailAddress: String? = null
    private var showLoadingListener: LoadingListener? = null
    /**
     * Time in milliseconds taken in onResume; the back button reports the elapsed whole seconds,
     * so 12,900 ms becomes 12.
     */
    private var pageInterTime: Long = 0
    /**
     * Last code reported by the input listener, which the login button resubmits.
     */
    private var verifyCode: String? = null
    private var emptyLayout: EmptyLayout? = null
    private var resendMsg: CountdownButton? = null

    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val rootView: View
        // Only Dialog mode on a pad inflates the dialog layout; every other combination uses the
        // standard verify layout.
        if (orientationType == OrientationType.Dialog) {
            rootView = if (DeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_dialog_fragment, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_fragment, container, false)
            }
        } else {
            rootView = inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_fragment, container, false)
        }
        initView(rootView)
        setHalfTopGuideLine(rootView)
        return rootView
    }


    private fun initView(rootView: View) {
        val backView: ImageView = rootView.findViewById(R.id.email_reg_login_verify_back)
        LayoutStyler.styleBackButton(backView)
        val titleView: TextView = rootView.findViewById(R.id.verify_code_title)
        LayoutStyler.styleTitle(titleView)
        codeEditText = rootView.findViewById(R.id.verify_code_text)
        context?.let { it1 ->
            LayoutStyler.styleCodeEditText(it1, codeEditText)
        }
        val emailNumTextView: TextView = rootView.findViewById(R.id.verify_code_email_num_text)
        LayoutStyler.styleEmailText(emailNumTextView)
        resendMsg = rootView.findViewById(R.id.resend_verify_code)
        resendMsg?.let {
            LayoutStyler.styleResendButton(it)
        }
        val loginBtn: ImageView = rootView.findViewById(R.id.login_or_rigister_btn)
        context?.let { context ->
            LayoutStyler.styleLoginButton(loginBtn, context)
        }
        // Login stays disabled until the code field reports a non-empty code.
        loginBtn.isClickable = false
        loginBtn.isEnabled = false
        emptyLayout = rootView.findViewById(R.id.verify_empty_layout)
        setEmptyLayoutBg()
        setHalfTopGuideLine(rootView)
        setEnLayoutAdapter(rootView)
        // Reports the time spent on the page before going back, measured from pageInterTime.
        backView.setOnClickListener { v: View ->
            StatisticsManager.getInstance().trackEventWithParams("1002184", linkedMapOf("duration" to (System.currentTimeMillis() - pageInterTime) / 1000))
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }
        codeEditText?.setInputListener(object : VerifyCodeEditText.VerifyCodeInputListener {
            override fun onInput(code: String?) {
                verifyCode = code
                // Any non-null code is submitted at once, while the button state separately tracks
                // whether the code is non-empty.
                if (code != null) {
                        regOrLogin(code)
                }
                loginBtn.isClickable = code != null && !TextUtils.isEmpty(code)
                loginBtn.isEnabled = code != null && !TextUtils.isEmpty(code)
            }
            override fun onClear() {
                loginBtn.isClickable = false
                loginBtn.isEnabled = false
            }
        })
        emailAddress?.let {
            // The string resource is a format pattern whose placeholder receives the address; the
            // text stays unset when emailAddress is null.
            val pattern = getString(R.string.zenritec_sdk_module_account_sent_phone)
            emailNumTextView.text = String.format(pattern, it)
        }
        resendMsg?.setOnClickListener(View.OnClickListener {
            // Taps that ClickUtils counts as too fast are ignored, so no extra request is sent for
            // them.
            if (ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            StatisticsManager.getInstance().setAccount("1002183")
            if (emptyLayout != null) {
                emptyLayout!!.setShowType(2)
            }
            // Asks for a new code for the address; the callback holds this fragment so it can
            // clear the empty layout and restart the countdown.
            AccountComponent.getManager().unbindAccount(EmailCodeType.IHEmailCodeTypeQuickLogin, emailAddress, ResendCodeCallback(this))
        })
        resendMsg?.setCountDownListener(object : CountdownButton.CountdownListener {
            override fun onTick(millisUntilFinished: Long) {}
            // When the countdown ends, the button is reset; only a successful resend starts it
            // again.
            override fun onComplete() {
                if (resendMsg != null) {
                    resendMsg!!.reset()
                }
            }
        })
        // The countdown begins as soon as the view is built.
        resendMsg?.start()
        loginBtn.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            verifyCode?.let { it1 -> regOrLogin(it1) }

        }
    }


    /**
     * Sends the address and code through bindPhone; both callbacks return early when the activity
     * is null or finishing, so views of a closed screen are not touched.
     */
    private fun regOrLogin(verifyCode: String) {
        if (emptyLayout != null) {
            emptyLayout!!.setShowType(2)
        }
        AccountComponent.getManager().bindPhone(emailAddress, verifyCode, object : SuccessListener {
            override fun onSuccess(result: ResultMessage?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                statistic("1002181", null)
                if (emptyLayout != null) {
                    emptyLayout!!.setShowType(0)
                }
                // A success with no result is shown as a failure, with the login-failed message
                // formatted with the fixed code -100.
                if (result == null) {
                    val errorMessage = String.format(getString(R.string.zenritec_sdk_module_account_login_failed_try_again), -100)
                    ToastUtils.show(errorMessage)
                    return
                }
                // For a usable result, the host's loading indicator is shown and the keyboard
                // hidden before the result goes to the login config provider; that hand-off is
                // skipped when no provider is set.
                showLoadingListener?.showLoading()
                codeEditText?.let { KeyboardUtils.hide(it.editText) }
                val loginConfigProvider = AccountManager.instance.getLoginConfigProvider()
                    loginConfigProvider?.onLoginResult(result)
            }

            override fun onFail(failMsg: FailMessage?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (emptyLayout != null) {
                    emptyLayout!!.setShowType(0)
                }
                // A null failMsg ends with no event and no toast; otherwise the mapped message, or
                // the server message when no mapping exists, is shown with the code appended, e.g.
                // text(1001).
                if (failMsg != null) {
                    statistic("1002182", linkedMapOf<Any, Any?>("code" to failMsg.code, "message" to failMsg.message))
                    ToastUtils.show((ErrorMessageMapper.getMessage(failMsg.code) ?: failMsg.message) + String.format("(%d)", failMsg.code))
                }
            }
        })
    }

    /**
     * 设置空页面背景
     *
     */
    private fun setEmptyLayoutBg() {
        // Only pad dialogs and non-pad half-screen portrait pages get a custom background; other
        // modes keep the one from the layout.
        if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    private fun setEnLayoutAdapter(rootView: View) {
        // Enlarges the title to 22sp only when the language is neither CN nor TCN and
        // DeviceTypeHelper.isOverseas is also true.
        if (AppConfig.language !== IHLanguageType.CN && AppConfig.language !== IHLanguageType.TCN) {
            // 海外
            if (DeviceTypeHelper.isOverseas) {
                val tipTitle: TextView = rootView.findViewById(R.id.verify_code_title)
                tipTitle.textSize = 22f
            }
        }
    }

    /**
     * 半弹窗顶部
     */
    private fun setHalfTopGuideLine(rootView: View) {
        // On a non-pad in half-screen portrait, the top guideline moves to 0.05 of the parent.
        if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                val topGuideLine: Guideline = rootView.findViewById(R.id.top_guide_line)
                topGuideLine.setGuidelinePercent(0.05f)
            }
        }
    }

    private fun statistic(eventId: String, params: Map<Any, Any?>?) {
        // Copies params into a new ordered map, so a null map sends an empty one.
        StatisticsManager.getInstance().trackEventWithParams(eventId, linkedMapOf<Any, Any?>().apply { params?.let { putAll(it) } })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // Resets the entry time on every resume, so the back-button duration counts only from the
        // latest resume.
        codeEditText?.refresh()
        StatisticsManager.getInstance().setAccount("1002180")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Sets the fields that view setup reads, taking the orientation from AccountManager at the
         * time of creation.
         */
        fun create(
            emailAddress: String?,
            showLoadingListener: LoadingListener
        ): EmailRegLoginVerifyFragment {
            val emailRegLoginVerifyFragment = EmailRegLoginVerifyFragment()
            emailRegLoginVerifyFragment.showLoadingListener = showLoadingListener
            emailRegLoginVerifyFragment.emailAddress = emailAddress
            emailRegLoginVerifyFragment.orientationType = AccountManager.instance.getOrientationType()
            return emailRegLoginVerifyFragment
        }
    }

    /**
     * Holds the fragment and repeats regOrLogin's check on the activity before touching its views.
     */
    private class ResendCodeCallback(private val fragment: EmailRegLoginVerifyFragment) : SuccessListener {
        override fun onFail(failMsg: FailMessage?) {
            if (fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }
            if (fragment.emptyLayout != null) {
                fragment.emptyLayout!!.setShowType(0)
            }
            // When failMsg is null, the code suffix is formatted as (null).
            ToastUtils.show(fragment.getString(R.string.zenritec_sdk_module_account_send_sms_error) + String.format("(%d)", failMsg?.code))
        }

        override fun onSuccess(result: ResultMessage?) {
            if (fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }
            if (fragment.emptyLayout != null) {
                fragment.emptyLayout!!.setShowType(0)
            }
            if (fragment.resendMsg != null) {
                // A successful resend restarts the countdown that onComplete had reset.
                fragment.resendMsg?.start()
            }
            ToastUtils.show(fragment.getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
        }
    }
}
