/*
 * Maps login result codes to localized messages from the app's string resources, and wraps a code
 * together with its message in a FailMessage. createFailMessage gets its text from getMessage, so
 * both give the same message for a given code.
 */
package app.login

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.module.account.R
import language.ResourceStringLookup

object LoginMessages {

    const val USER_CANCEL_CODE = 100105

    const val APP_HIDE_CODE = 100106

    const val BIND_MOBILE_CANCEL_CODE = 100004

    const val LOGIN_SUCCESS_CODE = 0

    /**
     * Each known code looks up its text through ResourceStringLookup with the application context,
     * and the !! turns a null lookup into a NullPointerException. Any other code, such as 100104,
     * returns an empty string instead of failing.
     */
    fun getMessage(errorCode: Int): String {
        return when (errorCode) {
            LOGIN_SUCCESS_CODE -> ResourceStringLookup.getString(
                AppUtils.getApp(),
                R.string.zenritec_sdk_module_account_ui_login_success
            )!!

            BIND_MOBILE_CANCEL_CODE -> ResourceStringLookup.getString(
                AppUtils.getApp(),
                R.string.zenritec_sdk_module_account_ui_bind_mobile_cancel
            )!!

            USER_CANCEL_CODE -> ResourceStringLookup.getString(
                AppUtils.getApp(),
                R.string.zenritec_sdk_module_account_ui_user_cancel_login
            )!!

            APP_HIDE_CODE -> ResourceStringLookup.getString(
                AppUtils.getApp(),
                R.string.zenritec_sdk_module_account_ui_app_hide_login
            )!!

            else -> {
                ""
            }
        }
    }

    fun createFailMessage(errorCode: Int): FailMessage {
        val failMessage = FailMessage()
        failMessage.code = errorCode
        failMessage.message = getMessage(errorCode)
        return failMessage
    }
}
