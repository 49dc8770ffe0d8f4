package app.renvarex

import credential.CosCredentialHolder

/**
 * What the upload part keeps for the current account: the avatar credential, dropped on each login
 * and logout so the next avatar upload fetches one for the new account.
 */
object AccountLocalStore {
    fun refresh() {
        CosCredentialHolder.service = null
        CosCredentialHolder.credential = null
    }
}
