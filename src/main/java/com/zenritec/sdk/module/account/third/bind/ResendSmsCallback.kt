/*
 * Handles the result of a resend request from IHBindInputSMSActivity. Success restarts the
 * countdown and shows the sent tip.
 */
package com.zenritec.sdk.module.account.third.bind

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import app.account.callback.SuccessListener

class ResendSmsCallback(val activity: IHBindInputSMSActivity) : SuccessListener {
    override fun onSuccess(successMessage: ResultMessage) {
        activity.mResendButton?.start()
        ToastUtils.show(activity.getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
    }

    override fun onFail(failMessage: FailMessage?) {
        // Shows a fixed send-error string, and the content of failMessage is not used.
        ToastUtils.show(activity.getString(R.string.zenritec_sdk_module_account_send_sms_error))
    }
}
