/*
 * Logs in with email and password on one page. After checking that neither field is empty, it
 * calls AccountComponent.loginWithEmail and holds the EmptyLayout in its busy state until an
 * answer comes. On success it resets the layout, asks the host's LoadingListener to show loading
 * and passes the result to the AccountManager's login listener. On failure it toasts the mapped
 * message with its code. The reset, code-login and sign-up links open through EmailScreens with
 * the typed address.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import account.AccountComponent
import app.account.callback.SuccessListener
import callback2.LoadingListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import errors.ErrorMessageMapper
import login.AccountManager

/**
 * The email login on one page (new UI): address and password, logged in as the password page does;
 * links open the reset, the code login and the sign-up.
 */
class EmailLoginFragment : Fragment() {
    private var emailAddress: String? = null
    private var loadingListener: LoadingListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_fragment, container, false)
        val email = view.findViewById<IHFormEditText>(R.id.email_login_name_text)
        val password = view.findViewById<IHFormEditText>(R.id.email_login_pw_text)
        val emptyLayout = view.findViewById<EmptyLayout>(R.id.empty_layout)
        email.setText(emailAddress)
        view.findViewById<View>(R.id.email_login_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.forget_psw).setOnClickListener { activity?.let { EmailScreens.forgetPassword(it, email.text) } }
        view.findViewById<View>(R.id.email_login_code_login).setOnClickListener { activity?.let { EmailScreens.codeLogin(it, email.text) } }
        view.findViewById<View>(R.id.email_login_sign_up).setOnClickListener { activity?.let { EmailScreens.signUp(it, email.text) } }
        view.findViewById<View>(R.id.email_login_pw_btn).setOnClickListener {
            // Repeated quick taps are dropped, so only one login request starts per burst.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Only emptiness is checked here, not the address format; loginWithEmail's answer
            // covers the rest.
            if (email.text.isEmpty() || password.text.isEmpty()) {
                ToastUtils.show("邮箱及密码不可为空")
                return@setOnClickListener
            }
            // Show type 2 is set while the request runs; each callback sets it back to 0 before
            // acting.
            emptyLayout.setShowType(2)
            AccountComponent.getInstance().loginWithEmail(email.text, password.text, object : SuccessListener {
                override fun onSuccess(message: ResultMessage) {
                    // The expression `activity?.isFinishing != false` is true both for a null
                    // activity and for a finishing one, so a detached or closing fragment ignores
                    // the result.
                    if (activity?.isFinishing != false) return
                    emptyLayout.setShowType(0)
                    loadingListener?.showLoading()
                    AccountManager.instance.getLoginListener()?.onLoginSuccess(message)
                }

                override fun onFail(message: FailMessage?) {
                    // Same guard as onSuccess; a null failure message also ends the callback here.
                    if (activity?.isFinishing != false || message == null) return
                    emptyLayout.setShowType(0)
                    // A mapped text for the code replaces message.message. For example, code 1001
                    // with no mapping and message "bad" toasts "bad(1001)".
                    ToastUtils.show((ErrorMessageMapper.getMessage(message.code) ?: message.message) + String.format("(%d)", message.code))
                }
            })
        }
        return view
    }

    companion object {
        /**
         * emailAddress prefills the address field, and loadingListener is told after a successful
         * login.
         */
        fun newInstance(email: String?, loadingListener: LoadingListener): EmailLoginFragment =
            EmailLoginFragment().apply {
                this.emailAddress = email
                this.loadingListener = loadingListener
            }
    }
}
