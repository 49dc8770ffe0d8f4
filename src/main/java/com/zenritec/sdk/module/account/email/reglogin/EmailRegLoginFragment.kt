/*
 * Lets the user enter an email address and request a quick-login code for it, then reports the
 * address to its host through emailAddressCallback. newInstance sets the callback, the prefilled
 * address and orientationType. createView and setEmptyLayoutBg later choose the layout and
 * background from orientationType and whether the device is a pad. A tap on the send button first
 * checks privacy agreement, showing a dialog when needed, then requests the code.
 * StatisticsManager records page views, taps, and a back event that carries the seconds since the
 * page was last shown.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import callback.EmailAddressCallback
import callback2.CheckedChangeListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.PrivacyComponent
import statistics.StatisticsManager
import account.AccountComponent
import login.AccountManager
import app.account.callback.SuccessListener
import app.login.LoginSupportType
import app.login.OrientationType
import errors.ErrorMessageMapper
import verifycode.EmailCodeType
import login.MobileLoginHandler
import privacycallback.PrivacyAgreeCallback
import style.LayoutStyler
import broadcast.LocalBroadcastHelper

class EmailRegLoginFragment : Fragment() {
    /**
     * Set to show type 2 while a code request runs and back to 0 on either result. It also
     * receives the page background.
     */
    private var emptyLayout: EmptyLayout? = null
    /**
     * Entry point to mobile login. initData hides it when the login config allows overseas only.
     */
    private var changeToMobile: ConstraintLayout? = null
    private var privacyCheckView: IHLoginPrivacyCheckView? = null
    var emailAddressCallback: EmailAddressCallback? = null
    var emailAddress: String? = null
    /**
     * Landscape until newInstance replaces it with AccountManager's orientation type. It is read
     * when views are created.
     */
    var orientationType: OrientationType = OrientationType.Landscape
    /**
     * Time in milliseconds of the last onResume or unhide, used for the back event's duration.
     */
    private var pageInterTime: Long = 0
    /**
     * Follows the privacy check view's checked state. While false, a tap on the send button shows
     * the privacy dialog first.
     */
    var isAgreePrivacy: Boolean = false

    /**
     * Sends a local broadcast asking for the login type to become MobileLoginHandler, named by its
     * class name, then finishes the host activity.
     */
    private fun changeToMobileLogin() {
        val bundle = Bundle()
        bundle.putString("login_type", MobileLoginHandler::class.java.getName())
        LocalBroadcastHelper.getInstance()
            .send("account_ui_change_login_type_action", bundle)
        activity?.finish()
    }

    /**
     * Does nothing unless the host activity exists and is not finishing. Without prior agreement
     * the privacy dialog comes first: an agreed result ticks the check view and sends the code,
     * and a refusal does nothing.
     */
    private fun checkPrivacyStatus(email: String) {
        if (activity != null) {
            val currentActivity = activity
            if (currentActivity != null && !currentActivity.isFinishing) {
                if (!isAgreePrivacy) {
                    PrivacyComponent.getInstance().showLoginPrivacyDialog(
                        currentActivity,
                        object : PrivacyAgreeCallback {
                            override fun onResult(agreed: Boolean) {
                                if (!agreed) {
                                    return
                                }
                                privacyCheckView?.setChecked(agreed)
                                sendVerifyCode(email)
                            }
                        })
                } else {
                    sendVerifyCode(email)
                }
            }
        }
    }

    /**
     * Chooses the layout: the dialog layout for Dialog on a pad, the half layout for PortraitHalf
     * on a phone, and the full-page layout otherwise. For example, PortraitHalf on a pad falls to
     * the full-page layout. Every path binds the views and then applies the login config.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView: View
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            contentView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_reg_login_dialog_fragment,
                container,
                false
            )
            initView(contentView)
            initData()
            return contentView
        } else if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(context!!.applicationContext)) {
            contentView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_reg_login_half_fragment,
                container,
                false
            )
        } else {
            contentView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_reg_login_fragment,
                container,
                false
            )
        }
        initView(contentView)
        initData()
        return contentView
    }


    /**
     * With no provider or no config, loginSupportType stays null and the mobile entry remains
     * visible.
     */
    private fun initData() {
        val provider = AccountManager.instance.getLoginConfigProvider()
        var loginSupportType: LoginSupportType? = null
        val config = provider?.loginConfig()
        if (config != null) {
            loginSupportType = config.loginSupportType
        }
        if (loginSupportType == LoginSupportType.OnlyOverseas) {
            changeToMobile?.visibility = View.GONE
        } else {
            changeToMobile?.visibility = View.VISIBLE
        }
    }

    private fun initView(contentView: View) {
        val emailLoginBack = contentView.findViewById<ImageView>(R.id.email_login_back)
        LayoutStyler.styleBackIcon(emailLoginBack, context!!)

        val emailLoginTitle = contentView.findViewById<TextView>(R.id.email_login_title)
        LayoutStyler.styleTitle(emailLoginTitle)

        changeToMobile = contentView.findViewById(R.id.back_to_china_user_layout)

        val englishName = contentView.findViewById<TextView>(R.id.english_name)
        LayoutStyler.styleText(englishName)

        val chineseName = contentView.findViewById<TextView>(R.id.chinese_name)
        LayoutStyler.styleText(chineseName)

        val arrowImage = contentView.findViewById<ImageView>(R.id.arrow_image)
        LayoutStyler.styleArrow(arrowImage)

        val emailLoginNameText = contentView.findViewById<IHFormEditText>(R.id.email_login_name_text)
        LayoutStyler.styleInput(emailLoginNameText)

        val emailLoginBtn = contentView.findViewById<ImageView>(R.id.email_login_btn)
        context?.let {
            LayoutStyler.styleButton(emailLoginBtn, it)
        }
        // Starts disabled. Only a valid prefilled address below, or the text listener, enables it.
        emailLoginBtn.isClickable = false
        emailLoginBtn.isEnabled = false

        privacyCheckView = contentView.findViewById(R.id.email_login_pw_privacy)
        privacyCheckView?.setStatisticEventId("1002176")

        emptyLayout = contentView.findViewById(R.id.reg_login_account_empty_layout)
        // Must run after emptyLayout is looked up, since it sets that view's background.
        setEmptyLayoutBg()

        emailLoginBack.setOnClickListener {
            val statisticMap = mutableMapOf<String, Any>()
            // Whole seconds since the page was shown. For example, 6500 ms gives 6 by integer
            // division.
            statisticMap["duration"] =
                (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance()
                .trackEventWithParams(
                    "1002177",
                    statisticMap
                )

            activity?.onBackPressed()
        }

        changeToMobile?.setOnClickListener {
            // Taps that ClickUtils reports as too fast are dropped.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002179")
            changeToMobileLogin()
        }

        // Later edits to the field go to EmailTextChangeListener, which receives the button and
        // this fragment.
        emailLoginNameText.setTextChangeListener(EmailTextChangeListener(emailLoginBtn, this))

        // A prefilled address is shown in the field, and the button is enabled only if
        // TextNormalizer accepts it as an email.
        if (!emailAddress.isNullOrEmpty()) {
            emailLoginNameText.setText(emailAddress)
            emailLoginBtn.isClickable = TextNormalizer.isValidEmail(emailAddress)
            emailLoginBtn.isEnabled = TextNormalizer.isValidEmail(emailAddress)
        }

        emailLoginBtn.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002178")
            // Uses the field's current text, which may differ from the prefilled address.
            checkPrivacyStatus(emailLoginNameText.text)
        }

        privacyCheckView?.setOnCheckedChanged(object : CheckedChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                isAgreePrivacy = checked
            }
        })
    }

    /**
     * Requests a quick-login code for the address. Each result acts only while the host activity
     * exists and is not finishing, and restores show type 0. Success hands the address up with a
     * null type. Failure shows a toast with the mapped message, or the server's own message when
     * there is no mapping, followed by the code: code 42 gives the text then "(42)". A null
     * failMessage shows no toast.
     */
    private fun sendVerifyCode(email: String) {
        emptyLayout?.setShowType(2)
        AccountComponent.getInstance().sendEmailCode(
            EmailCodeType.IHEmailCodeTypeQuickLogin,
            email,
            object : SuccessListener {
                override fun onSuccess(message: ResultMessage) {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        emptyLayout?.setShowType(0)
                        emailAddressCallback?.onResult(email, null)
                    }
                }

                override fun onFail(failMessage: FailMessage?) {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        emptyLayout?.setShowType(0)
                        if (failMessage != null) {
                            val errorText = ErrorMessageMapper.getMessage(failMessage.code) ?: failMessage.message
                            ToastUtils.show(
                                errorText +
                                        String.format("(%d)", failMessage.code)
                            )
                        }
                    }
                }
            })
    }

    /**
     * Uses the same pad and orientation tests as createView. In the full-page case the background
     * is left unchanged.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            return
        }

        if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    /**
     * Records the event id through setAccount.
     */
    private fun statistic(event: String) {
        StatisticsManager.getInstance().setAccount(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * A fragment shown again by the activity's hide and show switch gets no new onResume. This
     * hook therefore repeats the page-view event and resets the timer on unhide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002175")
            pageInterTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002175")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Sets the callback, the prefilled address and AccountManager's orientation on the new
         * instance. createView reads these values when the view is first created.
         */
        fun newInstance(
            emailAddressCallback: EmailAddressCallback,
            emailAddress: String?,
        ): EmailRegLoginFragment {
            return EmailRegLoginFragment().apply {
                this.emailAddressCallback = emailAddressCallback
                this.emailAddress = emailAddress
                orientationType = AccountManager.instance.getOrientationType()
            }
        }
    }
}
