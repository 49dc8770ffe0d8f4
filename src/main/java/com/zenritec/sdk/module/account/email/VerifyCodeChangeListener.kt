package com.zenritec.sdk.module.account.email

import android.view.View
import com.zenritec.sdk.lib.widget.view.IHFormEditText

/** Enables the email code page's confirm button while a code is typed. */
class VerifyCodeChangeListener(private val button: View) : IHFormEditText.TextChangeListener {
    override fun onTextChanged(text: String) {
        button.isEnabled = text.isNotEmpty()
        button.isClickable = text.isNotEmpty()
    }
}
