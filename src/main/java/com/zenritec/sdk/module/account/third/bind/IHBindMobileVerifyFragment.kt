/*
 * Shows the SMS-code screen for binding a mobile number and sends the typed code to the account
 * manager. newInstance stores the number, orientation and callback on the fragment; onCreateView
 * then inflates a layout, styles it, fills in the data and wires the listeners. A full code goes
 * to bind. A failure with code 200002 moves on to bindMobile, which picks wxQRBind or normalBind.
 * The emptyLayout is set to type 2 while a request runs and back to 0 when it ends, and
 * pageInterTime holds the time the page was last shown. The countdown listener controls whether
 * the resend and voice views can be tapped.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import account.AccountComponent
import login.AccountManager
import app.account.callback.SuccessListener
import app.login.OrientationType
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import verifycode.SmsCodeType as LoginType
import callback.MobileNumCallback
import qrcode.QrCodeCallback
import style.LayoutStyler
import helper.DeviceTypeHelper
import statistics.StatisticsManager

/**
 * Description 输入验证码绑定手机
 */
class IHBindMobileVerifyFragment : Fragment() {

    /**
     * Set only by newInstance. When it is null, initData shows no phone label and onInput never
     * calls bind.
     */
    private var mMobile: String? = null
    private var mCloseImageView: ImageView? = null
    private var mSmsEditView: VerifyCodeEditText? = null
    private var mSentPhoneTextView: TextView? = null
    /**
     * Countdown for resending. Its listener turns the resend and voice views off while it ticks
     * and back on when it completes.
     */
    internal var mResendButton: CountdownButton? = null
    private var mSendAudioTextView: TextView? = null
    private var emptyLayout: EmptyLayout? = null

    /**
     * Receives the entered SMS code when the QR step of wxQRBind reports back.
     */
    private var bitmapCallback: MobileNumCallback? = null
    /**
     * Defaults to Landscape until newInstance replaces it with AccountManager's value. It decides
     * the layout, the guideline offset and the empty-layout background.
     */
    private var orientationType = OrientationType.Landscape

    /**
     * Time in milliseconds when the page was last resumed or unhidden. The close click uses it to
     * compute a duration.
     */
    private var pageInterTime = 0L

    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Only Dialog orientation on a pad gets the wide dialog layout. Every other case,
        // including Dialog on a phone, uses the standard layout.
        val contentView: View = if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(
                    context!!.applicationContext
                )
            ) {
                //宽屏dialog
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_bind_input_sms_dialog_fragment,
                    container, false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_bind_input_sms_fragment,
                    container, false
                )
            }
        } else {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_bind_input_sms_fragment,
                container, false
            )
        }
        // The order matters: initView assigns the view fields that all later steps read, and
        // setEnLayoutAdapter resizes mSendAudioTextView, so initView must run first.
        initView(contentView)
        setHalfTopGuideLine(contentView)
        setEnLayoutAdapter(contentView)
        initData()
        initListener()
        return contentView
    }

    private fun setEnLayoutAdapter(contentView: View) {
        // Only the EN language is changed. The "can't get message" row is stacked vertically and
        // its text shrinks to 14 on pads and 10 on phones.
        if (AppConfig.language === IHLanguageType.EN) {
            val mCanNotGetMessageLayout =
                contentView.findViewById<LinearLayout>(R.id.can_not_get_message_layout)
            mCanNotGetMessageLayout.orientation = LinearLayout.VERTICAL
            val mCanNotGetMessageOne =
                contentView.findViewById<TextView>(R.id.can_not_get_message_one)
            if (DeviceUtils.isPad(
                    context!!.applicationContext
                )
            ) {
                mCanNotGetMessageOne.textSize = 14f
                mSendAudioTextView?.textSize = 14F
            } else {
                mCanNotGetMessageOne.textSize = 10f
                mSendAudioTextView?.textSize = 10F
            }

            // The title grows to 22 only when the language is EN and the large-text flag is set.
            if (DeviceTypeHelper.isLargeText) {
                val mVerifyCodeTitle =
                    contentView.findViewById<TextView>(R.id.verify_code_title)
                mVerifyCodeTitle.textSize = 22F
            }
        }
    }


    private fun setHalfTopGuideLine(contentView: View) {
        // Only half-height portrait on a phone moves the horizontal guideline, to 5% of the layout
        // height.
        if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(
                activity!!.applicationContext
            )
        ) {
            val guideline =
                contentView.findViewById<Guideline>(R.id.guide_line_horizontal)
            guideline.setGuidelinePercent(0.05f)
        }
    }


    /**
     * Wires the voice, close, code-input and resend controls, then starts the countdown so the
     * first code's cooldown begins as soon as the view is built.
     */
    private fun initListener() {
        mSendAudioTextView?.setOnClickListener {
            statistic("1002160")
            //点击语音 1. 接口 2. 语音验证
            AccountComponent.getManager().rebindAccount(LoginType.BINDPHONENUM, mMobile, object :
                SuccessListener {
                // Restarting the countdown disables both controls again through onTick. The toast
                // needs isAdded because getString requires an attached fragment once the async
                // reply arrives.
                override fun onSuccess(result: ResultMessage?) {
                    mResendButton?.start()
                    if (isAdded) {
                        ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                    }
                }

                override fun onFail(message: FailMessage) {
                    ToastUtils.showFailMessage(message)
                }

            })
        }

        mCloseImageView?.setOnClickListener {
            val params = mutableMapOf<String, Any>()
            // The gap is cut to whole seconds by integer division. For example, shown at 10_000 ms
            // and closed at 73_500 ms gives 63.
            params["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance()
                .trackEventWithParams("1002158", params)
            activity?.onBackPressed()
        }

        mSmsEditView?.setInputListener(object : VerifyCodeEditText.VerifyCodeInputListener {
            // Called by the input view with the code. bind runs only when both the number and the
            // code are non-null; clearing the input does nothing.
            override fun onInput(code: String?) {
                //绑定手机
                if (mMobile != null && code != null) {
                    bind(mMobile!!, code)
                }
            }

            override fun onClear() {

            }

        })

        mResendButton?.setOnClickListener {
            //发送短信
            statistic("1002159")
            // Resend calls bindThirdParty with REGISTERORLOGIN, while the voice path calls
            // rebindAccount with BINDPHONENUM. On failure it shows a fixed string rather than the
            // server message.
            AccountComponent.getManager().bindThirdParty(
                LoginType.REGISTERORLOGIN,
                mMobile,
                object : SuccessListener {
                    override fun onSuccess(result: ResultMessage) {
                        mResendButton?.start()
                        if (isAdded) {
                            ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                        }
                    }

                    override fun onFail(message: FailMessage?) {
                        if (isAdded) {
                            ToastUtils.show(getString(R.string.zenritec_sdk_module_account_send_sms_error))
                        }
                    }
                })

        }

        mResendButton?.setCountDownListener(
            object : CountdownButton.CountdownListener {

                // Applies the disabled state again on every tick and writes the remaining
                // milliseconds into the voice label through the resource's format placeholder.
                override fun onTick(millisUntilFinished: Long) {
                    setCountDownClickDisEnable()
                    if (isAdded && mSendAudioTextView != null) {
                        mSendAudioTextView!!.text =
                            String.format(
                                resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending),
                                millisUntilFinished
                            )
                    }
                }

                // When the countdown ends, the button is reset, both controls are re-enabled and
                // the voice label gets its plain text back.
                override fun onComplete() {
                    mResendButton?.reset()
                    setCountDownViewClickEnable()
                    if (isAdded && mSendAudioTextView != null) {
                        mSendAudioTextView!!.text =
                            resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
                    }
                }
            })

        mResendButton?.start()
    }

    private fun setEmptyLayoutBg() {
        // Sets a custom background only for a pad in dialog mode or a phone in half-portrait mode.
        // Any other combination keeps the layout's own background.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun initData() {
        // The "sent to" label is filled only when both the number and its TextView exist.
        if (mMobile != null && mSentPhoneTextView != null) {
            val text = String.format(
                getString(R.string.zenritec_sdk_module_account_sent_phone),
                mMobile!!
            )
            mSentPhoneTextView!!.text = text
        }
        // Controls stay disabled until the countdown completes. The sent-code toast appears each
        // time the view is created.
        setCountDownClickDisEnable()
        val toastMessage = getString(R.string.zenritec_sdk_module_account_sent_sms_tip)
        ToastUtils.show(toastMessage)
    }


    /**
     * 选择语音或者时倒计时按钮不能点击状态
     */
    fun setCountDownClickDisEnable() {
        mResendButton?.isClickable = false
        mResendButton?.isEnabled = false
        mSendAudioTextView?.isClickable = false
        mSendAudioTextView?.isEnabled = false
        // Unlike the ?. calls above, this dereferences mSendAudioTextView directly, so it may only
        // run after initView has assigned the field.
        LayoutStyler.setAudioEnabled(mSendAudioTextView!!, false)
    }

    /**
     * 选择语音或者时倒计时按钮可以点击状态
     */
    fun setCountDownViewClickEnable() {
        mResendButton?.isClickable = true
        mResendButton?.isEnabled = true
        mSendAudioTextView?.isClickable = true
        mSendAudioTextView?.isEnabled = true
        // Same rule as the disable method: mSendAudioTextView must already be assigned by
        // initView.
        LayoutStyler.setAudioEnabled(mSendAudioTextView!!, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so no tick or complete callback reaches this fragment after it is
        // destroyed.
        mResendButton?.cancel()
    }

    override fun onResume() {
        super.onResume()
        statistic("1002155")
        // Resets the start time on every resume, so the close duration measures only the latest
        // visible stretch.
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back from hidden counts as a new page view, the same as resume, and also brings
        // up the keyboard on the code input.
        if (!hidden) {
            statistic("1002155")
            pageInterTime = System.currentTimeMillis()
            mSmsEditView?.showKeyboard()
        }
    }

    private fun statistic(accountId: String) {
        // Reports an event ID to StatisticsManager through setAccount; the parameter name does not
        // change what is passed.
        StatisticsManager.getInstance().setAccount(accountId)
    }

    /**
     * 绑定手机
     */
    fun bind(mobile: String, code: String) {
        // 2: loading
        emptyLayout?.setShowType(2)
        // The request is made only while an activity is attached. The loading state set just above
        // stays on until a callback clears it.
        activity?.let {
            AccountComponent.getManager()
                .changePassword(it, mobile, code, object : SuccessListener {
                    override fun onSuccess(result: ResultMessage) {
                        // Every callback in this class first returns if the activity is destroyed,
                        // so views and the activity are never touched after that.
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        val accountConfigProvider =
                            AccountManager.instance.configProvider
                        // On success the result goes to the config provider when one exists, the
                        // success event is recorded, and the host activity is closed.
                        accountConfigProvider?.onLoginResult(result)
                        statistic("1002156")
                        activity?.finish()
                    }

                    override fun onFail(failMessage: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        // Every failure is tracked with its code and message before the code
                        // decides what happens next.
                        val params = mutableMapOf<String, Any>()
                        params["code"] = failMessage.code
                        params["message"] = failMessage.message
                        StatisticsManager.getInstance()
                            .trackEventWithParams("1002157", params)

                        // Only code 200002 retries through bindMobile with the same number and
                        // code, and loading stays visible for that retry. Any other code clears
                        // loading and shows the failure.
                        if (failMessage.code == 200002) {
                            bindMobile(mobile, code)
                        } else {
                            emptyLayout?.setShowType(0)
                            ToastUtils.showFailMessage(failMessage)
                        }

                    }
                })
        }

    }

    fun bindMobile(mobile: String, code: String) {
        // The QR path is taken only when the current account's channel type is "3" and WeChat is
        // not installed. A missing account, a missing channel or any other value goes to
        // normalBind.
        val currentAccountBean = AccountComponent.getManager().currentAccount
        val loginChannelType = currentAccountBean?.channelType
        if (loginChannelType != null) {
            if (loginChannelType == "3" && !DeviceUtils2.isWeChatInstalled()) {
                wxQRBind(mobile, code)
                return
            }
        }
        normalBind(mobile, code)
    }

    /**
     * Uses two callbacks: the QrCodeCallback handles the QR step and its failure, and the
     * SuccessListener handles the final result, which is passed to the config provider before the
     * activity closes.
     */
    private fun wxQRBind(mobile: String, code: String) {
        activity?.let {
            AccountComponent.getManager()
                .loginWithOneKey(it, mobile, code, object : QrCodeCallback {
                    override fun onFail(message: FailMessage?) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        ToastUtils.showFailMessage(message)
                    }

                    override fun onQrCode(state: String?, qrcode: ByteArray?) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        // Hands bitmapCallback the SMS code, not the QR state or bytes it
                        // received, after clearing loading.
                        bitmapCallback?.onMobileNum(code)
                    }
                }, object : SuccessListener {

                    override fun onSuccess(result: ResultMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        val configProvider = AccountManager.instance.configProvider
                        configProvider?.onLoginResult(result)
                        activity?.finish()
                    }

                    override fun onFail(failMessage: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        ToastUtils.showFailMessage(failMessage)
                    }

                })
        }
    }

    /**
     * Handles success and failure the same way as bind's non-retry paths: clear loading, then
     * either report the result and finish, or show the failure. It records no statistics.
     */
    private fun normalBind(mobile: String, code: String) {
        activity?.let {
            AccountComponent.getManager()
                .loginWithWechat(it, mobile, code, object : SuccessListener {
                    override fun onSuccess(result: ResultMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        val accountConfigProvider = AccountManager.instance.configProvider
                        accountConfigProvider?.onLoginResult(result)
                        activity?.finish()
                    }

                    override fun onFail(message: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        ToastUtils.showFailMessage(message)
                    }

                })
        }
    }

    /**
     * Finds and styles every view this class uses. The close icon, sent-phone label and resend
     * button are dereferenced directly, so both layouts must contain those IDs.
     */
    fun initView(view: View) {
        val title = view.findViewById<TextView>(R.id.verify_code_title)
        LayoutStyler.styleTitle(title)
        mCloseImageView = view.findViewById(R.id.iv_close)
        LayoutStyler.styleCloseIcon(mCloseImageView!!)
        mSmsEditView = view.findViewById(R.id.et_sms)
        // The code input is styled only while a context is available. The other styler calls take
        // only the view.
        context?.let { LayoutStyler.styleCodeInput(it, mSmsEditView) }
        mSentPhoneTextView = view.findViewById(R.id.tv_sent_phone)
        LayoutStyler.styleSentPhone(mSentPhoneTextView!!)
        mResendButton = view.findViewById(R.id.resend_verify_code)
        LayoutStyler.styleResendButton(mResendButton!!)
        mSendAudioTextView = view.findViewById(R.id.tv_send_audio_sms)
        emptyLayout = view.findViewById(R.id.empty_layout)
        // Runs last because it needs emptyLayout to be assigned.
        setEmptyLayoutBg()
    }

    companion object {
        /**
         * The orientation is read from AccountManager when the fragment is created, not when it is
         * displayed.
         */
        fun newInstance(
            mobile: String, callback: MobileNumCallback
        ): IHBindMobileVerifyFragment {
            val fragment = IHBindMobileVerifyFragment()
            fragment.mMobile = mobile
            fragment.orientationType = AccountManager.instance.getOrientationType()
            fragment.bitmapCallback = callback
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All inflation and setup goes through createView, and savedInstanceState is not used.
        return createView(inflater, container)
    }
}
