/*
 * Code-entry screen for phone binding, started with the number in the "mobile" extra. onCreate
 * runs initView, initData and initListener in that order, because the latter two use the views
 * found first. A countdown on mResendButton keeps both the resend button and the voice-code text
 * disabled while it runs and re-enables them when it ends. The callbacks restart it after each
 * successful resend. A code reported by VerifyCodeEditText's input listener triggers bind, whose
 * success hands the result to the login callback and closes the screen.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import account.AccountComponent
import app.account.callback.SuccessListener
import login.AccountManager
import verifycode.SmsCodeType

/**
 * 绑定手机号码时验证码输入页面
 */
@Deprecated("no used")
open class IHBindInputSMSActivity : IHBaseLoginActivity() {
    private var mCloseImageView: ImageView? = null
    private var mSentPhoneTextView: TextView? = null
    private var mSmsEditView: VerifyCodeEditText? = null
    /**
     * Public so that AudioSmsCallback and ResendSmsCallback can restart the countdown after a
     * successful request.
     */
    var mResendButton: CountdownButton? = null
    private var mSendAudioTextView: TextView? = null
    private var mMobile: String? = null

    private fun initData() {
        mMobile = intent.getStringExtra("mobile")
        // The sent-to text is filled only when both the extra and the view exist; otherwise the
        // view keeps its layout text.
        if (mMobile != null && mSentPhoneTextView != null) {
            mSentPhoneTextView?.text = String.format(
                getString(R.string.zenritec_sdk_module_account_sent_phone),
                mMobile
            )
        }
        // Both controls start disabled here, and the countdown started in initListener re-enables
        // them when it completes.
        setCountDownClickDisEnable()
        ToastUtils.show(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
    }

    private fun initListener() {

        mSendAudioTextView?.setOnClickListener {
            AccountComponent.accountSDK.rebindAccount(SmsCodeType.BINDPHONENUM, mMobile,
                AudioSmsCallback(this))
        }

        mCloseImageView?.setOnClickListener {
            finish()
        }

        mSmsEditView?.setInputListener(object : VerifyCodeEditText.VerifyCodeInputListener{
            override fun onInput(code: String?) {
                // Without a number from the intent, the input is ignored and no request is sent.
                if(mMobile != null && code != null) {
                    bind(mMobile!!, code)
                }
            }

            override fun onClear() {
            }
        })

        mResendButton?.setOnClickListener {
            AccountComponent.accountSDK.bindThirdParty(SmsCodeType.REGISTERORLOGIN, mMobile,
                ResendSmsCallback(this))
        }

        mResendButton?.setCountDownListener(object : CountdownButton.CountdownListener{
            override fun onTick(secondsUntilFinished: Long) {
                setCountDownClickDisEnable()
                // The voice-code label shows the seconds left; for example, 42 is formatted into
                // the voice_sms_sending string.
                mSendAudioTextView?.text = String.format(resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending), secondsUntilFinished)
            }

            override fun onComplete() {
                // Resets the button before both controls are re-enabled and the voice-code label
                // is restored.
                mResendButton?.reset()
                setCountDownViewClickEnable()
                mSendAudioTextView?.text = resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
            }

        })
        mResendButton?.start()
    }

    fun bind(mobile: String, code: String) {
        // Status 1 is set before the request, and only the failure path resets it to 0, because
        // success finishes the activity.
        setPageStatus(1)
        AccountComponent.accountSDK.changePassword(this, mobile, code,
            object : SuccessListener {
                override fun onSuccess(successMessage: ResultMessage) {
                    // Both callbacks skip all UI work if the activity was destroyed while the
                    // request was pending.
                    if (!ActivityUtils.isActivityDestroyed(this@IHBindInputSMSActivity)) {
                        AccountManager.instance.getLoginCallback()?.onResult(successMessage)
                        finish()
                    }
                }

                override fun onFail(failMessage: FailMessage) {
                    if (!ActivityUtils.isActivityDestroyed(this@IHBindInputSMSActivity)) {
                        setPageStatus(0)
                        ToastUtils.showFailMessage(failMessage)
                    }
                }
            })
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_bind_input_sms_fragment
    }

    fun initView() {
        mCloseImageView = findViewById(R.id.iv_close)
        mSmsEditView = findViewById(R.id.et_sms)
        mSentPhoneTextView = findViewById(R.id.tv_sent_phone)
        mResendButton = findViewById(R.id.resend_verify_code)
        mSendAudioTextView = findViewById(R.id.tv_send_audio_sms)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    fun setCountDownClickDisEnable() {
        mResendButton?.setClickable(false)
        mResendButton?.setEnabled(false)
        mSendAudioTextView?.setClickable(false)
        mSendAudioTextView?.setEnabled(false)
    }

    fun setCountDownViewClickEnable() {
        mResendButton?.setClickable(true)
        mResendButton?.setEnabled(true)
        mSendAudioTextView?.setClickable(true)
        mSendAudioTextView?.setEnabled(true)
    }
}
