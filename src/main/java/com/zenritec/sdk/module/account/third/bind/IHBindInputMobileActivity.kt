/*
 * Screen where the user enters a phone number to bind. The send button becomes usable once the
 * input reaches 13 characters, and a tap submits a bind request whose result PhoneBindCallback
 * handles by opening the code-entry screen.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.widget.ImageView
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import account.AccountComponent
import verifycode.SmsCodeType

/**
 * 绑定手机号码页面
 */
@Deprecated("no used")
open class IHBindInputMobileActivity : IHBaseLoginActivity() {
    private var mPhoneEditText: IHFormEditText? = null
    private var mSendSMSBtn: ImageView? = null

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_bind_input_phone_fragment
    }

    fun initView() {

        // 手机号
        mPhoneEditText = findViewById(R.id.et_phone)
        mPhoneEditText?.setTextChangeListener(object : IHFormEditText.TextChangeListener {
            override fun onTextChanged(editable: String) {
                // Clickable and enabled follow the same rule, non-empty and at least 13
                // characters; for example, 12 characters keeps the button off.
                mSendSMSBtn?.isClickable = !TextUtils.isEmpty(editable) && editable?.length!! >= 13
                mSendSMSBtn?.isEnabled = !TextUtils.isEmpty(editable) && editable?.length!! >= 13
            }
        })

        // 绑定手机号
        mSendSMSBtn = findViewById(R.id.btn_send_sms)
        mSendSMSBtn?.setOnClickListener {
            // Ignores a tap that ClickUtils.isFastClick reports as a rapid repeat, so no second
            // request is sent for it.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            val mobile = mPhoneEditText?.text
            // Status 1 is set before the request, and PhoneBindCallback sets it back to 0 on
            // either outcome while the activity is alive.
            setPageStatus(1)
            AccountComponent.accountSDK.bindThirdParty(
                SmsCodeType.BINDPHONENUM,
                mobile,
                PhoneBindCallback(this, mobile)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
