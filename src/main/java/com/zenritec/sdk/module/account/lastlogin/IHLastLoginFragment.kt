/*
 * Shows the mobile number of the stored last account and hands off to the mobile login. Both
 * buttons route through next, which builds a MobileLoginHandler, optionally presets the number,
 * switches AccountManager to it and finishes the host activity.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import accountstore.AccountProvider
import com.zenritec.sdk.module.account.R
import login.AccountManager
import login.MobileLoginHandler

/**
 * The last-login page: shows the account that last logged in on this device; "continue" opens the
 * mobile login for its number, "another account" the mobile login with no number.
 */
class IHLastLoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zenritec_sdk_module_account_last_login_fragment, container, false)
        // With no stored account or number, the text is empty, and "continue" then behaves like
        // "another account", because next skips empty numbers.
        val mobile = AccountProvider.getAccountInfo()?.mobile ?: ""
        view.findViewById<TextView>(R.id.last_login_account).text = mobile
        view.findViewById<View>(R.id.last_login_btn).setOnClickListener { next(mobile) }
        view.findViewById<View>(R.id.last_login_other).setOnClickListener { next(null) }
        view.findViewById<View>(R.id.last_login_close).setOnClickListener { activity?.onBackPressed() }
        return view
    }

    private fun next(mobile: String?) {
        val handler = MobileLoginHandler()
        if (!mobile.isNullOrEmpty()) {
            // The number is passed under the "mobile" key only when non-empty; otherwise the
            // mobile login starts with no preset.
            handler.setLoginParams(mutableMapOf("mobile" to mobile))
        }
        // The switch happens before finishing, so the host activity closes only after the new
        // login way has been started.
        AccountManager.instance.switchLogin(handler)
        activity?.finish()
    }

    companion object {
        @JvmStatic
        fun create(): IHLastLoginFragment = IHLastLoginFragment()
    }
}
