package com.zenritec.sdk.module.account.email.signup

import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import style.EditTextHelper

internal class PasswordHintCallback(
    private val previousLevel: Int,
    private val fragment: EmailSignUpCoppaFragment,
    private val emailText: IHFormEditText
) : EditTextHelper.PasswordLevelListener {

    override fun onLevelChanged(newLevel: Int) {
        // This keeps both hints at the smaller of the two levels. For example, password 3 and
        // email 2 re-applies the password hint at 2; password 2 and email 4 re-applies the email
        // hint at 2.
        if (previousLevel > newLevel) {
            EditTextHelper.applyHint(
                fragment.passwordFormText!!.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                newLevel
            )
        } else {
            EditTextHelper.applyHint(
                emailText.editText!!,
                fragment.getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                previousLevel
            )
        }
    }
}
