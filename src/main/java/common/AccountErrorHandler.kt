package common

import android.content.Intent
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.module.account.dialog.IHLoginDialogActivity

/**
 * Answers a login refused with "choose another way to log in" (243): the reason is shown in the
 * SDK's confirm dialog, for the user to acknowledge before trying another way.
 */
object AccountErrorHandler {

    /** For callers that spell it AccountErrorHandler.instance. */
    val instance: AccountErrorHandler
        get() = this

    @JvmStatic
    fun handle(failMessage: FailMessage) {
        val text = AccountErrorMessages.getErrorMessageOrDefault(failMessage.code, failMessage.message)
        val app = AppUtils.getApp()
        app.startActivity(
            Intent(app, IHLoginDialogActivity::class.java)
                .putExtra("content_text", text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
