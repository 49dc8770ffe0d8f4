package helper

import account.AccountComponent

/** Whether an SDK account is logged in now. */
object LoginStateChecker {
    @JvmStatic
    fun isLoggedIn(): Boolean = AccountComponent.getInstance().isHwAccountBound()
}
