/*
 * Keeps login state and user id in a process-wide singleton that is updated from local broadcasts.
 * registerListener must be called before the login and logout actions reach routerCallback, while
 * the setters change the state directly. A login whose bundle is null keeps the previous user id,
 * and a logout clears it.
 */
package app.platform

import android.os.Bundle
import broadcast.LocalBroadcastHelper
import router.RouterCallback

object AccountSession : RouterCallback {
    private var loggedIn = false
    private var userId: String? = null

    fun getUserId(): String? {
        return userId
    }

    fun registerListener() {
        LocalBroadcastHelper.getInstance().register("account_login_action", this)
        LocalBroadcastHelper.getInstance().register("account_logout_action", this)
    }

    val isLoggedIn: Boolean
        get() = loggedIn

    fun setLoggedIn(value: Boolean) {
        loggedIn = value
    }

    fun setUserId(id: String?) {
        userId = id
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        when (action) {
            "account_login_action" -> {
                loggedIn = true
                if (bundle != null) {
                    userId = bundle.getString("user_id")
                }
            }
            "account_logout_action" -> {
                loggedIn = false
                userId = null
            }
        }
    }
}
