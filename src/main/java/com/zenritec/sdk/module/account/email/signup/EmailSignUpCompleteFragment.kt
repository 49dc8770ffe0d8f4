/*
 * Shows the page that follows an email sign-up, where the user is told to confirm their address
 * and can ask for the confirmation email again, close the flow or go back. `newInstance` fills the
 * address, password and observer fields before the view exists, and `initView` reads them to fill
 * the tips and to attach the observer to `ResultHolder`. A tap on the resend link opens the
 * account center with a `ResendEmailCallback`. That callback may call `reSendSignUp`, which resets
 * the password with a `ResendSignUpCallback`. On success, either callback calls
 * `updateTipTextContent`, which locks the link behind a 60-second countdown.
 */
package com.zenritec.sdk.module.account.email.signup

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.account.R
import account.AccountComponent
import login.AccountManager
import result.ResultHolder
import statistics.StatisticsManager
import style.LayoutStyler

class EmailSignUpCompleteFragment : Fragment() {
    /**
     * Supplied by newInstance; initView attaches it to ResultHolder's result with the fragment
     * itself as lifecycle owner, which is why the lint check on initView is suppressed.
     */
    private var mVerifyObserver: Observer<ResultMessage>? = null
    /**
     * Set only by newInstance; an empty value hides the second tip line, and reSendSignUp needs
     * both this and emailPassword to be non-empty.
     */
    private var emailAddress: String? = null
    private var emailPassword: String? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Becomes true once the close dialog has been shown, so a second close tap finishes the
     * activity at once instead of showing the dialog again.
     */
    private var isShowCloseDialog = false

    /**
     * Reset in every onResume, so the back event's duration counts only from the latest resume.
     */
    private var pageInterTime: Long = 0
    /**
     * Internal so the resend callbacks can hand it to updateTipTextContent after a successful
     * request.
     */
    internal var resendEmailText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(R.layout.zenritec_sdk_module_account_email_register_complete_fragment, container, false)
        initView(view)
        return view
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun initView(view: View) {
        val emailBack = view.findViewById<ImageView>(R.id.email_register_complete_back)
        val emailClose = view.findViewById<ImageView>(R.id.email_register_complete_close)
        val emailTipsTwo = view.findViewById<TextView>(R.id.email_tips_two)
        resendEmailText = view.findViewById(R.id.bottom_text)

        LayoutStyler.styleTitle(view.findViewById<TextView>(R.id.email_register_complete_title))
        LayoutStyler.styleTip(view.findViewById<TextView>(R.id.email_tips_one))
        LayoutStyler.styleTip(view.findViewById<TextView>(R.id.email_tips_three))

        if (TextUtils.isEmpty(emailAddress)) {
            emailTipsTwo.visibility = View.GONE
        } else {
            emailTipsTwo.text = emailAddress
            LayoutStyler.styleEmail(emailTipsTwo)
        }

        emailClose.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002193")
            showDelayCloseDialog()
        }

        emailBack.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            val data: MutableMap<String, Any> = LinkedHashMap()
            // Whole seconds since the last resume by integer division, e.g. 12,800 ms gives 12.
            val time: Long = (System.currentTimeMillis() - pageInterTime) / 1000
            data["duration"] = time
            StatisticsManager.getInstance().trackEventWithParams("1002192", data)
            activity?.onBackPressed()
        }

        // 邮箱发送验证码提示(点击)
        val normalContent =
            resources.getString(R.string.zenritec_sdk_module_account_email_confirm_resend_tips)
        val onClickContent =
            resources.getString(R.string.zenritec_sdk_module_account_email_confirm_resend_text)
        // Starts in the enabled color; the non-null assertion relies on the findViewById
        // assignment above.
        updateTipTextColor(true, resendEmailText!!, normalContent, onClickContent)

        resendEmailText?.setOnClickListener { v: View? ->
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002191")
            reSendEmail()
        }

        // Removing before observing keeps the same observer from being registered twice if the
        // view is created again.
        mVerifyObserver?.let {
            ResultHolder.getResult().removeObserver(it)
            ResultHolder.getResult().observe(this, it)
        }
    }

    private fun reSendEmail() {
        val activity: FragmentActivity? = activity
        if (activity != null && !activity.isFinishing) {
            // The account cache is cleared before the account center is opened;
            // ResendEmailCallback handles the result.
            AccountComponent.accountManager.clearAccountCache()
            AccountComponent.accountManager.showAccountCenter(
                activity,
                ResendEmailCallback(activity, this)
            )
        }
    }

    internal fun reSendSignUp() {
        val activity: FragmentActivity? = activity
        // If the activity is gone or either credential is empty, nothing is sent and no message is
        // shown.
        if (activity != null && !activity.isFinishing
            && !TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(emailPassword)
        ) {
            AccountComponent.accountManager.clearAccountCache()
            AccountComponent.accountManager.resetPassword(
                activity,
                emailAddress!!,
                emailPassword!!,
                ResendSignUpCallback(activity, this)
            )
        }
    }

    private fun showDelayCloseDialog() {
        // Second close request: the dialog was already shown once, so the activity finishes
        // directly.
        if (isShowCloseDialog) {
            val activity: FragmentActivity? = activity
            activity?.finish()
            return
        }

        isShowCloseDialog = true
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_email_not_finish_register_dialog_title))
            .setMessage(getString(R.string.zenritec_sdk_module_account_email_confirm_privacy_agree_dialog_tips))
            .setCancelable(true)
            .setOnDismissListener { dialog: DialogInterface? ->
                statistic("1002196")
            }
            .setNegativeButton(getString(R.string.zenritec_sdk_module_account_email_return_to_guest_mode)
            ) { dialog: DialogInterface?, which: Int ->
                statistic("1002195")
                activity?.finish()
            }
            .setCanceledOnTouchOutside(false)
        // Styling is applied to the builder before show, so the dialog appears already styled.
        LayoutStyler.styleDialog(builder)
        builder.show()
        statistic("1002194")
    }

    private fun statistic(id: String) {
        StatisticsManager.getInstance().setAccount(id)
    }

    private fun updateTipTextColor(
        enable: Boolean,
        textView: TextView,
        normalContent: String,
        onClickContent: String
    ) {
        var messageStyle: Spannable? = null
        val context = context
        if (context != null) {
            messageStyle = SpannableString(normalContent)
            // indexOf is case-sensitive here, and only the first occurrence of the link text gets
            // the underline and color.
            val pos = messageStyle.indexOf(onClickContent, 0, false)
            messageStyle.setSpan(UnderlineSpan(), pos, pos + onClickContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Default link color follows enable; a non-zero value from loginUIConfig below
            // replaces it, since zero means unset.
            var colorClick = if (enable) ContextCompat.getColor(context, R.color.color_3AB3F8)
            else ContextCompat.getColor(context, R.color.color_666666)
            val loginUIConfig = AccountManager.instance.getLoginConfigProvider()?.loginConfig()?.loginUIConfig
            if (loginUIConfig != null) {
                // The disabled color, when set, becomes the base text color for the whole view in
                // both states; only the link span changes with enable.
                if (loginUIConfig.resendVerifyEmailButtonTitleDisabledColor != 0) {
                    textView.setTextColor(loginUIConfig.resendVerifyEmailButtonTitleDisabledColor)
                }
                if (enable) {
                    if (loginUIConfig.resendVerifyEmailButtonTitleNormalColor != 0) {
                        colorClick = loginUIConfig.resendVerifyEmailButtonTitleNormalColor
                    }
                } else {
                    if (loginUIConfig.resendVerifyEmailButtonTitleDisabledColor != 0) {
                        colorClick = loginUIConfig.resendVerifyEmailButtonTitleDisabledColor
                    }
                }
                // The resend-specific typeface wins over the general one; if neither is set, the
                // typeface is left as it was.
                if (loginUIConfig.resendVerifyEmailTypeface != null) {
                    textView.typeface = loginUIConfig.resendVerifyEmailTypeface
                } else if (loginUIConfig.typeface != null) {
                    textView.typeface = loginUIConfig.typeface
                }
            }
            messageStyle.setSpan(
                ForegroundColorSpan(colorClick), pos, pos + onClickContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without a context, messageStyle stays null, so the text is cleared.
        textView.text = messageStyle
    }

    internal fun updateTipTextContent(textView: TextView) {
        // The link stays unclickable until onFinish re-enables it after the countdown.
        textView.setClickable(false)
        val normalContent =
            resources.getString(R.string.zenritec_sdk_module_account_email_confirm_resend_tips)
        val onClickContent =
            resources.getString(R.string.zenritec_sdk_module_account_email_confirm_resend_text)
        // Sixty seconds with one-second ticks; at 59,000 ms left, "(59s)" is appended to both
        // strings, so the colored span covers the counter as well.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val pastTime = millisUntilFinished / 1000
                updateTipTextColor(
                    false,
                    textView,
                    "$normalContent($pastTime" + "s)",
                    "$onClickContent($pastTime" + "s)"
                )
            }

            override fun onFinish() {
                // Restores the plain texts in the enabled color, matching the state set up in
                // initView.
                updateTipTextColor(true, textView, normalContent, onClickContent)
                textView.setClickable(true)
            }
        }
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish from touching the view after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002190")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Values are put straight into fields instead of arguments; emailPassword may be null,
         * which later blocks reSendSignUp.
         */
        fun newInstance(
            email: String,
            emailPassword: String?,
            verifyObserver: Observer<ResultMessage>
        ): EmailSignUpCompleteFragment {
            val emailSignUpCompleteFragment = EmailSignUpCompleteFragment()
            emailSignUpCompleteFragment.emailAddress = email
            emailSignUpCompleteFragment.emailPassword = emailPassword
            emailSignUpCompleteFragment.mVerifyObserver = verifyObserver
            return emailSignUpCompleteFragment
        }
    }
}
