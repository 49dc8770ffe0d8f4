package passticket

import app.prefs.SpHelper

/**
 * The pass ticket an auth login's new (or not yet complete) account gets from the account backend,
 * which lets it finish its sign-up without a code, and the time of that login.
 */
object PassTicketManager {
    private const val SP_NAME = "ih_sdk_pass_ticket"

    var passTicket: String?
        get() = SpHelper.getInstance(SP_NAME).getString("pass_ticket", "").ifEmpty { null }
        set(value) = SpHelper.getInstance(SP_NAME).putString("pass_ticket", value ?: "")

    val session = Session()

    class Session {
        var loginTimeStamp: Long
            get() = SpHelper.getInstance(SP_NAME).getLong("login_time", 0L)
            set(value) = SpHelper.getInstance(SP_NAME).putLong("login_time", value)
    }
}
