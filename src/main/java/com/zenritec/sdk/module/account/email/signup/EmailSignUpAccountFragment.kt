/*
 * Collects an email address for sign-up and asks the account manager to send a sign-up
 * verification code to it. newInstance fills the fields, createView picks and styles the layout
 * from orientationType, and initView wires up the input, the privacy checkbox and the buttons.
 * Tapping the login button goes through checkPrivacyStatus, which may first show the privacy
 * dialog, and then sendEmailCode. A successful send is handed to emailCallback; failure code 202
 * opens showLoginDialog, which can broadcast a switch to the login screen and finish the activity.
 * Page views and time on page are reported to StatisticsManager.
 */
package com.zenritec.sdk.module.account.email.signup

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.PrivacyComponent
import account.AccountComponent
import app.account.callback.SuccessListener
import callback.EmailAddressCallback
import verifycode.EmailCodeType as IHEmailCodeType
import errors.ErrorMessageMapper
import callback2.CheckedChangeListener
import overseas.OverseasLoginFragment as LoginFragment
import login.AccountManager
import broadcast.LocalBroadcastHelper
import app.login.OrientationType
import privacycallback.PrivacyAgreeCallback
import statistics.StatisticsManager
import style.LayoutStyler

class EmailSignUpAccountFragment : Fragment() {

    /**
     * Drives the choice of layout and background, and stays Landscape unless newInstance sets it.
     */
    private var orientationType: OrientationType = OrientationType.Landscape
    var emailCallback: EmailAddressCallback? = null
    private var privacyView: IHLoginPrivacyCheckView? = null
    var emailAddress: String? = null

    /**
     * Mirrors the privacy checkbox through its listener; while it is false, tapping the button
     * shows the privacy dialog before any code is sent.
     */
    var isAgreePrivacy = false
    private var emptyLayout: EmptyLayout? = null
    /**
     * Holds the millis when the page was last shown, set in onResume and onHiddenChanged; the back
     * button reports the whole seconds elapsed since then.
     */
    private var pageInterTime: Long = 0L

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only Dialog mode on a pad gets the dialog register layout; Dialog on a phone and every
        // other mode use the regular register layout.
        val contentView = if (orientationType == OrientationType.Dialog) {
            val appContext = context!!.applicationContext
            if (DeviceUtils.isPad(appContext)) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_dialog_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_fragment,
                    container,
                    false
                )
            }
        } else {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_fragment,
                container,
                false
            )
        }
        initView(contentView)
        setHalfTopGuideLine(contentView)
        return contentView
    }


    /**
     * Only for PortraitHalf on non-pad devices, pulls the top guideline up to 5% of the parent
     * height; in every other case the layout keeps its own position.
     */
    private fun setHalfTopGuideLine(view: View) {
        if (orientationType != OrientationType.PortraitHalf) {
            return
        }
        val appContext = activity!!.applicationContext
        if (DeviceUtils.isPad(appContext)) {
            return
        }
        val guideLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
        guideLine.setGuidelinePercent(0.05f)
    }

    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_create_back)
        LayoutStyler.styleBackButton(backView)
        val titleView = view.findViewById<TextView>(R.id.email_create_title)
        LayoutStyler.styleTitle(titleView)

        val emailNameView = view.findViewById<IHFormEditText>(R.id.email_create_name_text)
        LayoutStyler.styleInput(emailNameView)
        val loginView = view.findViewById<ImageView>(R.id.email_login_btn)
        context?.let {
            LayoutStyler.styleLoginButton(loginView, it)
        }
        // The button starts disabled, and here only a prefilled valid address enables it; later
        // typing is passed to EmailTextChangeListener.
        loginView.isClickable = false
        loginView.isEnabled = false
        privacyView = view.findViewById(R.id.email_create_privacy)
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        backView.setOnClickListener {
            val map = LinkedHashMap<String, Any>()
            // Integer division drops the remainder, so 4500 ms on the page is reported as 4.
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams(
                "1002135", map
            )
            activity?.onBackPressed()
        }

        emailNameView.setTextChangeListener(EmailTextChangeListener(loginView, this))
        if (!TextUtils.isEmpty(emailAddress)) {
            emailNameView.setText(emailAddress)
            val isValidEmail = TextNormalizer.isValidEmail(emailAddress!!)
            loginView.isClickable = isValidEmail
            loginView.isEnabled = isValidEmail
        }
        privacyView?.setOnCheckedChanged(object :CheckedChangeListener{
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }

        })
        privacyView?.setChecked(isAgreePrivacy)
        privacyView?.setStatisticEventId("1002133")
        loginView.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002134")
            // Sends the text currently in the input rather than emailAddress, so edits made after
            // prefill are used.
            checkPrivacyStatus(emailNameView.text)
        }
    }


    /**
     * Does nothing without a live activity. If privacy is not yet agreed, the dialog decides:
     * declining drops the request, while agreeing ticks the checkbox and sends the code. If it is
     * already agreed, the code is sent at once.
     */
    private fun checkPrivacyStatus(email: String) {
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        if (!isAgreePrivacy) {
            PrivacyComponent.getInstance().showLoginPrivacyDialog(activity, object : PrivacyAgreeCallback {
                override fun onResult(isAgree: Boolean) {
                    if (!isAgree) {
                        return
                    }
                    privacyView?.setChecked(isAgree)
                    sendEmailCode(email)
                }

            })
        } else {
            sendEmailCode(email)
        }
    }

    private fun sendEmailCode(email: String) {
        // Show type 2 is set while the request runs, and both callbacks reset it to 0 before
        // reporting.
        emptyLayout?.setShowType(2)
        AccountComponent.accountManager.sendEmailCode(IHEmailCodeType.IHEmailCodeTypeSignup, email, object : SuccessListener {
            override fun onSuccess(message: ResultMessage) {
                // Callbacks can arrive after the user has left, so a detached fragment or a
                // finishing activity skips all UI work.
                val activity = activity ?: return
                if (activity.isFinishing) {
                    return
                }
                emptyLayout?.setShowType(0)
                // Hands the address to the host with a null second argument.
                emailCallback?.onResult(email, null)
            }

            override fun onFail(message: FailMessage?) {
                val activity = activity ?: return
                if (activity.isFinishing) {
                    return
                }
                emptyLayout?.setShowType(0)
                if (message != null) {
                    // Code 202 leads to the dialog saying the account already exists; a null
                    // message shows nothing at all.
                    if (message.code == 202) {
                        showLoginDialog()
                    } else {
                        // Prefers the mapped text for the code, falls back to the server message,
                        // then appends the code: text X with code 500 is shown as X(500).
                        var errorMessage = ErrorMessageMapper.getMessage(message.code)
                        if (errorMessage == null) {
                            errorMessage = message.message
                        }
                        errorMessage += String.format("(%d)", message.code)
                        ToastUtils.show(errorMessage)
                    }
                }
            }

        })
    }

    /**
     * Dialog on a pad gets the pad dialog background and PortraitHalf on a phone gets the half
     * background; every other combination keeps the layout's default.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == OrientationType.Dialog) {
            val appContext = context!!.applicationContext
            if (DeviceUtils.isPad(appContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }

        if (orientationType == OrientationType.PortraitHalf) {
            val appContext = activity!!.applicationContext
            if (DeviceUtils.isPad(appContext)) {
                return
            }
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }


    /**
     * 提示账号已存在，可选择跳转到登录界面
     */
    private fun showLoginDialog() {
        // Skips the dialog once the fragment is detached, because requireActivity and getString
        // need it attached.
        if (!isAdded) {
            return
        }
        // The same type=1 map tags the shown, login and cancel events.
        val statistic = LinkedHashMap<String, Any>()
        statistic["type"] = 1
        val dialogBuilder = BaseDialog.Builder(requireActivity())
            .setMessage(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
            .setPositiveButton(getString(R.string.zenritec_sdk_module_account_login_text),
                DialogInterface.OnClickListener { dialog, which ->
                    StatisticsManager.getInstance().trackEventWithParams(
                        "1002147",
                        statistic
                    )
                    startLoginActivity()
                }).setNegativeButton(getString(R.string.zenritec_sdk_module_account_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    StatisticsManager.getInstance().trackEventWithParams(
                        "1002148", statistic
                    )
                })
            .setCancelable(false)
        LayoutStyler.styleDialog(dialogBuilder)
        dialogBuilder.show()
        StatisticsManager.getInstance().trackEventWithParams(
            "1002146",
            statistic
        )
    }

    /**
     * Asks through a local broadcast for the login UI to switch to LoginFragment, passing
     * emailAddress as email_name, then finishes this activity. The receiver reads login_type and
     * login_data by these exact keys.
     */
    private fun startLoginActivity() {
        val loginType = LoginFragment::class.java.name
        val loginData = HashMap<String, Any?>()
        loginData["email_name"] = emailAddress
        val navigator = LocalBroadcastHelper.getInstance()
        val bundle = Bundle()
        bundle.putString("login_type", loginType)
        bundle.putSerializable("login_data", loginData)
        navigator.send("account_ui_change_login_type_action", bundle)
        activity?.finish()
    }


    /**
     * Reports the event ID through setAccount, unlike the back and dialog events, which use
     * trackEventWithParams.
     */
    private fun statistic(event: String) {
        StatisticsManager.getInstance().setAccount(event)
    }

    /**
     * Hide and show transactions do not call onResume, so coming back into view re-logs the page
     * view and restarts the timer here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002132")
            pageInterTime = System.currentTimeMillis()
        }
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
        statistic("1002132")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Use this rather than the constructor: it fills the address, the agreement state and the
         * callback, and fixes orientationType from AccountManager at creation time.
         */
        fun newInstance(
            emailAddress: String?,
            isAgreePrivacy: Boolean,
            emailAddressCallback: EmailAddressCallback
        ): EmailSignUpAccountFragment {
            val fragment = EmailSignUpAccountFragment()
            fragment.emailAddress = emailAddress
            fragment.isAgreePrivacy = isAgreePrivacy
            fragment.emailCallback = emailAddressCallback
            fragment.orientationType = AccountManager.instance.getOrientationType()
            return fragment
        }
    }
}
