package com.zenritec.sdk.module.account.email.signup

import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import ui.EditTextHelper

/**
 * 根据两次回调的数量更新密码或邮箱输入框的提示
 */
class PasswordHintCallback(private val capturedCount:Int,
                           private val fragment: EmailSignUpFragment,
                           private val emailInput: IHFormEditText):EditTextHelper.HintCallback {

    override fun onCountChanged(count: Int) {
        // Whichever field has the larger count gets the smaller one. With captured 3 and count 2,
        // the password hint gets 2; with captured 1 and count 4, the email hint gets 1.
        if (capturedCount>count){
            //更新密码输入框的提示
            EditTextHelper.updateHint(
                fragment.passwordFormText!!.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                count
            )
        }else{
            //更新邮箱输入框的提示
            EditTextHelper.updateHint(
                emailInput.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                capturedCount
            )
        }
    }
}
