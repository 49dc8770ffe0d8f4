/*
 * Handles the result of the password reset started by `EmailSignUpCompleteFragment.reSendSignUp`.
 * On success it starts the resend countdown and confirms with a toast. On failure it shows a
 * toast.
 */
package com.zenritec.sdk.module.account.email.signup

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import app.account.callback.SuccessListener

internal class ResendSignUpCallback(
    private val activity: FragmentActivity,
    private val fragment: EmailSignUpCompleteFragment
) : SuccessListener {
    override fun onFail(failMessage: FailMessage?) {
        // No toast is shown once the activity is finishing or the fragment is no longer added.
        if (activity.isFinishing || !fragment.isAdded) return
        failMessage?.let {
            when (it.code) {
                // Code 202 shows a local "already exists" string; any other code shows the server
                // message followed by the code in brackets.
                202 -> ToastUtils.show(
                    fragment.resources.getString(R.string.zenritec_sdk_module_account_email_register_already_exist)
                )
                else -> ToastUtils.show(it.message + String.format("(%d)", it.code))
            }
        }
    }

    override fun onSuccess(resultMessage: ResultMessage) {
        if (activity.isFinishing || !fragment.isAdded) return
        // Uses the same countdown and success message as ResendEmailCallback.
        fragment.resendEmailText?.let { fragment.updateTipTextContent(it) }
        ToastUtils.show(fragment.resources.getString(R.string.zenritec_sdk_module_account_email_resend_success))
    }
}
