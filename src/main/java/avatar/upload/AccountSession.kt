/*
 * Keeps process-wide account fields in a singleton that local broadcasts update. Once
 * registerAccountListener has run, a login message copies the user id and tokens from its bundle,
 * and a logout message resets them. Either message then refreshes AccountLocalStore and resets
 * RenvaRexDataSource.
 */
package avatar.upload

import android.os.Bundle
import app.renvarex.AccountLocalStore
import app.renvarex.RenvaRexDataSource
import broadcast.LocalBroadcastHelper
import router.RouterCallback

object AccountSession : RouterCallback {

    /**
     * Sends a getAccessToken request with enforceRefresh set. The one-shot callback unregisters
     * itself and then sets accessToken only when a bundle arrives, so a null reply leaves the old
     * token in place.
     */
    fun requestAccessToken() {
        with(LocalBroadcastHelper.getInstance()) {
            val extras = Bundle()
            extras.putBoolean("enforceRefresh", true)
            sendRequest("getAccessToken", extras, object : RouterCallback {
                override fun routerCallback(action: String, bundle: Bundle?) {
                    LocalBroadcastHelper.getInstance().unregister("getAccessToken", this)
                    if (bundle != null) {
                        accessToken = bundle.getString("accessToken")
                    }
                }
            })
        }
    }

    var loggedIn = false
    var userId = ""
    var accessToken: String? = null
    var uToken: String? = null
    var showUid: String? = ""

    fun registerAccountListener() {
        with(LocalBroadcastHelper.getInstance()) {
            register("account_login_action", this@AccountSession)
            register("account_logout_action", this@AccountSession)
        }
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        if (action == "account_login_action") {
            bundle?.apply {
                // A null bundle skips every assignment here but still runs the refresh and reset
                // below.
                userId = getString("user_id")!!
                accessToken = getString("accessToken")
                uToken = getString("uToken")
                showUid = getString("show_uid")
                loggedIn = true
            }
            AccountLocalStore.refresh()
            RenvaRexDataSource.reset()
        } else if (action == "account_logout_action") {
            loggedIn = false
            userId = ""
            accessToken = null
            uToken = null
            showUid = ""
            AccountLocalStore.refresh()
            RenvaRexDataSource.reset()
        }
    }

}
