package com.zenritec.sdk.module.account.email.reset

import android.view.View
import com.zenritec.sdk.lib.widget.view.IHFormEditText

/** Enables the new-password page's button while a password is typed. */
class ButtonStateWatcher(private val button: View) : IHFormEditText.TextChangeListener {
    override fun onTextChanged(text: String) {
        button.isEnabled = text.isNotEmpty()
        button.isClickable = text.isNotEmpty()
    }
}
