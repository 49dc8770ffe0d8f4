package com.zenritec.sdk.module.account.email.signup

import android.view.View
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R

/**
 * Enables the sign-up buttons from the email field: on the address-only page a valid address is
 * enough; on the page with a password (a second button given) the password must not be empty.
 */
class EmailTextChangeListener private constructor(
    private val button: View,
    private val fragment: Fragment,
    private val image: View?,
    private val needsPassword: Boolean
) : IHFormEditText.TextChangeListener {

    constructor(button: View, fragment: Fragment) : this(button, fragment, null, false)

    constructor(button: View, fragment: Fragment, image: View) : this(button, fragment, image, true)

    override fun onTextChanged(text: String) {
        val password = fragment.view?.findViewById<IHFormEditText>(R.id.email_create_pw_name_text)?.text
        SignUpButtons.enable(TextNormalizer.isValidEmail(text) && (!needsPassword || !password.isNullOrEmpty()), button, image)
    }
}

/** Enables the sign-up buttons from the password field: it must not be empty and the email valid. */
class PasswordTextChangeListener(
    private val button: View,
    private val fragment: Fragment,
    private val image: View
) : IHFormEditText.TextChangeListener {
    override fun onTextChanged(text: String) {
        val email = fragment.view?.findViewById<IHFormEditText>(R.id.email_create_name_text)?.text
        SignUpButtons.enable(TextNormalizer.isValidEmail(email) && text.isNotEmpty(), button, image)
    }
}

/** The email field's watcher of the one-page sign-up (same rule as EmailTextChangeListener). */
class EmailChangeWatcher(button: View, fragment: Fragment, image: View) :
    IHFormEditText.TextChangeListener by EmailTextChangeListener(button, fragment, image)

/** The password field's watcher of the one-page sign-up (same rule as PasswordTextChangeListener). */
class PasswordChangeWatcher(button: View, fragment: Fragment, image: View) :
    IHFormEditText.TextChangeListener by PasswordTextChangeListener(button, fragment, image)

internal object SignUpButtons {
    fun enable(enabled: Boolean, vararg buttons: View?) {
        for (button in buttons) {
            button?.isEnabled = enabled
            button?.isClickable = enabled
        }
    }
}
