/*
 * Handles the result of the voice-code request sent from IHBindInputSMSActivity. Success restarts
 * the resend countdown and shows the sent tip, and failure shows the returned fail message.
 */
package com.zenritec.sdk.module.account.third.bind

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import app.account.callback.SuccessListener

class AudioSmsCallback(val activity: IHBindInputSMSActivity) : SuccessListener {
    override fun onSuccess(successMessage: ResultMessage?) {
        activity.mResendButton?.start()
        ToastUtils.show(
            activity.getString(R.string.zenritec_sdk_module_account_sent_sms_tip)
        )
    }

    override fun onFail(failMessage: FailMessage) {
        ToastUtils.showFailMessage(failMessage)
    }
}
