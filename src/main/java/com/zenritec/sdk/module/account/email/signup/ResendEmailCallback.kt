package com.zenritec.sdk.module.account.email.signup

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import app.account.callback.SuccessListener

/**
 * Result of the resend request made through the account center.
 */
internal class ResendEmailCallback(
    private val activity: FragmentActivity,
    private val fragment: EmailSignUpCompleteFragment
) : SuccessListener {
    override fun onSuccess(resultMessage: ResultMessage) {
        // Nothing is shown once the host activity is finishing or the page has left it.
        if (activity.isFinishing || !fragment.isAdded) return
        fragment.resendEmailText?.let { fragment.updateTipTextContent(it) }
        ToastUtils.show(fragment.resources.getString(R.string.zenritec_sdk_module_account_email_resend_success))
    }

    override fun onFail(failMessage: FailMessage?) {
        if (activity.isFinishing || !fragment.isAdded) return
        failMessage?.let {
            // A null failMessage is ignored. Other codes toast the server text with the code, e.g.
            // "message(500)".
            when (it.code) {
                // For these codes the sign-up request is sent again
                233,
                235 -> fragment.reSendSignUp()

                else -> ToastUtils.show(it.message + String.format("(%d)", it.code))
            }
        }
    }
}
