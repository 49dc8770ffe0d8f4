package com.zenritec.sdk.module.account.email.reglogin

import android.view.View
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.widget.view.IHFormEditText

/** Enables the code-login page's button while the field holds a valid email address. */
class EmailTextChangeListener(private val button: View, private val fragment: Fragment) : IHFormEditText.TextChangeListener {
    override fun onTextChanged(text: String) {
        val valid = TextNormalizer.isValidEmail(text)
        button.isEnabled = valid
        button.isClickable = valid
    }
}
