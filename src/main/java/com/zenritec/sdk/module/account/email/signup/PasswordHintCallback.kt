/*
 * Reconciles the password and email hint levels from two measureHint calls. Whichever field
 * measured higher is updated to the other's level, so both end at the smaller value.
 */
package com.zenritec.sdk.module.account.email.signup

import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import ui.EditTextHelper

/**
 * 根据两次回调的数量更新密码或邮箱输入框的提示
 * (for the COPPA sign-up page and, through the second constructor, the one-page sign-up)
 */
internal class PasswordHintCallback private constructor(
    private val previousLevel: Int,
    private val fragment: Fragment,
    private val passwordFormText: () -> IHFormEditText?,
    private val emailText: IHFormEditText
) : EditTextHelper.HintCallback {

    /**
     * The lambda reads the fragment's passwordFormText when the callback fires, not when it is
     * constructed.
     */
    constructor(previousLevel: Int, fragment: EmailSignUpCoppaFragment, emailText: IHFormEditText) :
        this(previousLevel, fragment, { fragment.passwordFormText }, emailText)

    constructor(capturedCount: Int, fragment: EmailSignUpFragment, emailInput: IHFormEditText) :
        this(capturedCount, fragment, { fragment.passwordFormText }, emailInput)

    override fun onCountChanged(newLevel: Int) {
        // For example, password 3 and email 2 update the password hint to 2. Password 1 and email
        // 2 update the email hint to 1. Equal levels rewrite the email hint unchanged.
        if (previousLevel > newLevel) {
            //更新密码输入框的提示
            EditTextHelper.updateHint(
                passwordFormText()!!.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                newLevel
            )
        } else {
            //更新邮箱输入框的提示
            EditTextHelper.updateHint(
                emailText.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                previousLevel
            )
        }
    }
}
