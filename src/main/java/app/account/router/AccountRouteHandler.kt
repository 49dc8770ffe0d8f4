/*
 * Handles account router actions by name and replies through the given RouterCallback under the
 * same action string. "getAccessToken" hands an AccessTokenCallback to
 * AccountComponent.onLoginResult, which replies later with a token or a failure.
 * "account_login_action" replies at once with the current account fields. "account_logout_action"
 * replies with an error bundle, and "ih_sdk_account_logout_action" replies with null. An action
 * that matches no branch, or a branch whose binding check fails, gets no callback at all.
 */
package app.account.router

import android.os.Bundle
import account.AccountComponent
import app.account.callback.SuccessListener
import app.error.ErrorMessages
import router.RouterCallback
import app.router.handler.RouterHandler
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

class AccountRouteHandler : RouterHandler {
    override fun handle(action: String, params: Bundle?, callback: RouterCallback) {
        when (action) {
            "getAccessToken" -> {
                // 未登录则直接返回，不获取accessToken
                if (AccountComponent.getInstance().isHwAccountBound()) {
                    // Bundle.getBoolean already returns false for a missing key, so the elvis
                    // fallback only matters when params itself is null.
                    val enforceRefresh = params?.getBoolean("enforceRefresh") ?: false
                    AccountComponent.getInstance()
                        .onLoginResult(enforceRefresh, AccessTokenCallback(callback, action))
                }
            }

            "account_login_action" -> {
                if (AccountComponent.getInstance().isHwAccountBound()) {
                    val accountBean = Bundle()
                    // This reads the binding state again inside a branch that has just checked it,
                    // so it carries the same bound result.
                    val isLogin = AccountComponent.getInstance().isHwAccountBound()
                    accountBean.putBoolean("isLogin", isLogin)
                    // If currentAccount is null, each of these keys is still written, but with a
                    // null value.
                    accountBean.putString("user_id", AccountComponent.getInstance().currentAccount?.userid)
                    accountBean.putString("uToken", AccountComponent.getInstance().currentAccount?.uToken)
                    accountBean.putString("accessToken", AccountComponent.getInstance().currentAccount?.appAccessToken)
                    accountBean.putString("show_uid", AccountComponent.getInstance().currentAccount?.showUid)
                    callback.routerCallback(action, accountBean)
                }
            }

            "account_logout_action" -> {
                // The error code 1000001 and its message are sent only when no account is bound; a
                // bound account gets no reply from this branch.
                if (!AccountComponent.getInstance().isHwAccountBound()) {
                    val errorBundle = Bundle()
                    errorBundle.putInt("code", 1000001)
                    errorBundle.putString("message", ErrorMessages.messageOf(1000001))
                    callback.routerCallback(action, errorBundle)
                }
            }

            "ih_sdk_account_logout_action" -> {
                callback.routerCallback(action, null)
            }
        }
    }

    /**
     * Turns the success or failure listener of onLoginResult into one routerCallback call, keyed
     * by the action it was created with.
     */
    private class AccessTokenCallback(
        private val callback: RouterCallback,
        private val action: String
    ) : SuccessListener {
        override fun onSuccess(result: ResultMessage?) {
            // A null result still produces a reply, just an empty bundle with no "accessToken"
            // key.
            val accessTokenBundle = Bundle().apply {
                result?.let {
                    putString("accessToken", it.getToken())
                }
            }
            callback.routerCallback(action, accessTokenBundle)
        }

        override fun onFail(failMessage: FailMessage?) {
            // A null failMessage gives an empty bundle, so callers tell failure from success only
            // by which key is present.
            val errorBundle = Bundle().apply {
                failMessage?.let {
                    putParcelable("failMessage", it)
                }
            }
            callback.routerCallback(action, errorBundle)
        }
    }
}
