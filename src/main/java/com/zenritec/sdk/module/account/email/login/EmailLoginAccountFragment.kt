/*
 * Collects the email address for the two-page email login and hands it to the host through the
 * EmailAddressCallback given to newInstance. The callback and the prefilled address are plain
 * fields that newInstance sets before the view is built. The next button follows
 * TextNormalizer.isValidEmail on every text change. The code-login and sign-up links pass whatever
 * is typed to EmailScreens.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import callback.EmailAddressCallback
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R

/**
 * The email login's first page (old UI): the address, then "next" hands it to the host, which
 * shows the password page. Links open the code login and the sign-up.
 */
class EmailLoginAccountFragment : Fragment() {
    private var callback: EmailAddressCallback? = null
    private var emailAddress: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_account_fragment, container, false)
        val email = view.findViewById<IHFormEditText>(R.id.email_login_name_text)
        val next = view.findViewById<View>(R.id.email_login_btn)
        email.setTextChangeListener(object : IHFormEditText.TextChangeListener {
            override fun onTextChanged(text: String) {
                next.isEnabled = TextNormalizer.isValidEmail(text)
            }
        })
        // Starts disabled, and only the change listener above turns it on, and only for a valid
        // address.
        next.isEnabled = false
        email.setText(emailAddress)
        view.findViewById<View>(R.id.email_login_back).setOnClickListener { activity?.onBackPressed() }
        next.setOnClickListener {
            // A tap that ClickUtils counts as too fast is dropped, so the host is not handed the
            // same address twice.
            if (!ClickUtils.isFastClick()) {
                // The password slot is null because this page only collects the address; the host
                // decides what comes next.
                callback?.onResult(email.text, null)
            }
        }
        view.findViewById<View>(R.id.email_login_code_login).setOnClickListener {
            activity?.let { EmailScreens.codeLogin(it, email.text) }
        }
        view.findViewById<View>(R.id.email_login_sign_up).setOnClickListener {
            activity?.let { EmailScreens.signUp(it, email.text) }
        }
        return view
    }

    companion object {
        /**
         * Use this to create the fragment, because callback and emailAddress are set only here.
         */
        fun newInstance(callback: EmailAddressCallback, email: String?): EmailLoginAccountFragment =
            EmailLoginAccountFragment().apply {
                this.callback = callback
                this.emailAddress = email
            }
    }
}
