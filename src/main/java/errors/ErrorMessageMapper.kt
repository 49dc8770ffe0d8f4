package errors

import com.zenritec.sdk.lib.account.model.AccountErrorMessages

/** The local text for an account error code, or null where there is none (the server's text stands). */
object ErrorMessageMapper {
    @JvmStatic
    fun getMessage(code: Int): String? = AccountErrorMessages.getErrorMessage(code)
}
