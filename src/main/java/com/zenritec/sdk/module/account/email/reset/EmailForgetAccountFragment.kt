/*
 * First step of the email password reset: the user enters an address, and a reset-password code is
 * sent to it before the flow moves on. newInstance fills the callback, a prefilled address and the
 * orientation type before any view exists, and the orientation type then picks the layout, the
 * loading background and the guideline offset. The next button stays disabled until the field has
 * text. A tap shows the shared emptyLayout as loading, and either callback hides it again before
 * it reports the address or shows a toast. pageInterTime is reset whenever the page becomes
 * visible and feeds the back-button duration event.
 */
package com.zenritec.sdk.module.account.email.reset

import account.AccountComponent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import callback.EmailAddressCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import verifycode.EmailCodeType
import errors.ErrorMessageMapper
import app.account.callback.SuccessListener
import login.AccountManager
import app.login.OrientationType
import statistics.StatisticsManager
import ui.EditTextHelper
import style.LayoutStyler

class EmailForgetAccountFragment : Fragment() {

    /**
     * Set only by newInstance; if it is null, a successful send just hides the loading view.
     */
    private var emailAddressCallback: EmailAddressCallback? = null

    private var emptyLayout: EmptyLayout? = null

    private var emailAddress: String? = null

    /**
     * Milliseconds at the last resume or unhide; the back button reports whole seconds, e.g.
     * 125400 ms elapsed gives 125.
     */
    private var pageInterTime = 0L
    /**
     * Stays Landscape unless newInstance replaces it with AccountManager's orientation type.
     */
    private var orientationType = OrientationType.Landscape

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        // The dialog layout is used only for Dialog on a pad; a phone in Dialog mode and every
        // other type get the standard layout.
        if (orientationType == OrientationType.Dialog) {
            view = if (DeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_pw_account_dialog_fragment, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_pw_account_fragment, container, false)
            }
        } else {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_pw_account_fragment, container, false)
        }
        // The layout is inflated once and then shared by initView and the guideline step.
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val back = view.findViewById<ImageView>(R.id.email_reset_account_back)
        LayoutStyler.styleBackButton(back)
        val title = view.findViewById<TextView>(R.id.email_reset_account_title)
        LayoutStyler.styleTitle(title)
        val email = view.findViewById<IHFormEditText>(R.id.email_reset_account_text)
        LayoutStyler.styleEditText(email)
        val nextBtn = view.findViewById<ImageView>(R.id.email_reset_account_btn)
        context?.let {
            LayoutStyler.styleConfirmButton(nextBtn, it)
        }
        emptyLayout = view.findViewById(R.id.reset_account_empty_layout)
        setEmptyLayoutBg()
        // Disabled until the text listener sees non-empty input.
        nextBtn.setClickable(false)
        nextBtn.setEnabled(false)
        back.setOnClickListener {
            val map = LinkedHashMap<String, Any>()
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002138", map)
            activity?.onBackPressed()
        }
        email.setTextChangeListener(object : IHFormEditText.TextChangeListener {
            override fun onTextChanged(text: String) {
                // TextUtils.isEmpty only checks for zero length, so whitespace alone enables the
                // button.
                nextBtn.setEnabled(!TextUtils.isEmpty(text))
            }
        })
        if (!TextUtils.isEmpty(emailAddress)) {
            email.setText(emailAddress)
        }
        // Both non-null assertions throw if the fragment is not attached or the field has no inner
        // EditText.
        EditTextHelper.setupHint(context!!, email.editText!!, getString(R.string.zenritec_sdk_module_account_email_input_email_hint), null)
        nextBtn.setOnClickListener {
            // Rapid repeat taps are dropped, so only one send request starts per burst.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002137")
            // Sends the field text as typed, without trimming.
            sendVerifyCode(email.text)
        }
    }

    private fun sendVerifyCode(email: String) {
        // show type 2: loading
        emptyLayout?.setShowType(2)
        AccountComponent.getInstance().sendEmailCode(EmailCodeType.IHEmailCodeTypeResetPassword,
            email, object : SuccessListener {
                override fun onSuccess(message: ResultMessage?) {
                    // Drops the result once the host activity is gone or finishing, so neither the
                    // view nor the callback is touched.
                    if (activity == null || activity?.isFinishing == true) return
                    emptyLayout?.setShowType(0)
                    // The code argument is null because at this step only the address is known.
                    emailAddressCallback?.onResult(email, null)
                }

                override fun onFail(message: FailMessage?) {
                    if (activity == null || activity?.isFinishing == true) return
                    emptyLayout?.setShowType(0)
                    message?.let {
                        // A mapped message wins over the server text, and the code is always
                        // appended, e.g. code 1004 gives "...(1004)"; a null message hides the
                        // loading view without a toast.
                        val showMessage = ErrorMessageMapper.getMessage(it.code)
                        val msg = showMessage ?: message.message
                        ToastUtils.show(msg + String.format("(%d)", it.code))
                    }
                }

            })
    }

    /**
     * 设置空白loading布局背景
     */
    private fun setEmptyLayoutBg() {
        // A Dialog on a pad gets the pad background and PortraitHalf on a phone gets the half
        // background; other combinations keep the layout default.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(
                activity!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun setHalfTopGuideLine(
        rootView: View
    ) {
        // Moves the top guideline to 5% only for PortraitHalf on phones.
        if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(
                activity!!.applicationContext
            )
        ) {
            val guide = rootView.findViewById<Guideline>(R.id.guide_line_horizontal)
            guide.setGuidelinePercent(0.05f)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show transactions do not call onResume, so an unhide has to repeat the page
        // statistic and reset the timer.
        if (!hidden) {
            statistic("1002136")
            pageInterTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002136")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Fills the fields directly rather than through arguments.
         */
        fun newInstance(
            address: String?,
            callback: EmailAddressCallback
        ): EmailForgetAccountFragment {
            val f = EmailForgetAccountFragment()
            f.emailAddressCallback = callback
            f.emailAddress = address
            f.orientationType = AccountManager.instance.getOrientationType()
            return f
        }
    }

    /**
     * Records the event code through setAccount.
     */
    private fun statistic(account: String) {
        StatisticsManager.getInstance().setAccount(account)
    }
}
