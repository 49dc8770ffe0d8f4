package com.zenritec.sdk.module.account.email.changepassword

import android.view.View
import com.zenritec.sdk.lib.widget.view.IHFormEditText

/** Enables the old-password page's button while the field holds a password. */
class PasswordChangeListener(private val button: View) : IHFormEditText.TextChangeListener {
    override fun onTextChanged(text: String) {
        button.isEnabled = text.isNotEmpty()
        button.isClickable = text.isNotEmpty()
    }
}
