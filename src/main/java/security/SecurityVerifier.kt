package security

import android.app.Activity
import android.content.Context
import android.content.Intent
import callback2.CancelListener
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.dialog.IHLoginDialogActivity
import dialogholder.CancelCallbackHolder

/**
 * The account security check a third-party login asks for (code 219): the SDK's confirm dialog
 * (IHLoginDialogActivity) asks the user to verify the account; confirm or cancel goes to the
 * listener.
 */
class SecurityVerifier private constructor() {

    fun show(activity: Context, listener: CancelListener) {
        CancelCallbackHolder.setCallback(listener)
        val intent = Intent(activity, IHLoginDialogActivity::class.java)
            .putExtra("title_text", activity.getString(R.string.zenritec_sdk_module_account_security_check_title))
            .putExtra("content_text", activity.getString(R.string.zenritec_sdk_module_account_security_check_msg))
            .putExtra("conform_text", activity.getString(R.string.zenritec_sdk_module_account_confirm))
            .putExtra("cancel_text", activity.getString(R.string.zenritec_sdk_module_account_cancel))
        if (activity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        val instance: SecurityVerifier by lazy { SecurityVerifier() }
    }
}
