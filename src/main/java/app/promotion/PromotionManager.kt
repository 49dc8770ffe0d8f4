/*
 * fetch either answers at once from the kept promotion (quick mode) or asks the server; on code 0
 * it keeps the result and hands it on. reset bumps a generation counter, so an answer to a request
 * made before the reset is still delivered but no longer kept.
 */
package app.promotion

import account.AccountComponent
import app.network2.ApiClient
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import app.http.subscribeDisposable
import mall2.MallApi
import org.json.JSONObject

/**
 * The mall's promotion (the mall server's v1/get_mall_sku): fetched for the signed-in user and kept
 * until the account changes (reset). A quick fetch answers from what is kept, when there is one.
 */
object PromotionManager {

    private const val SIGN_TYPE = "rsa"

    @Volatile
    private var promotion: String? = null

    /**
     * Compared with the value captured when a request started. Example: a fetch starts at 0, reset
     * makes it 1, and the late answer reaches onSuccess but is not stored.
     */
    @Volatile
    private var generation = 0

    fun fetch(quick: Boolean, onError: (Int, String?) -> Unit, onSuccess: (String) -> Unit) {
        val kept = promotion
        if (quick && kept != null) {
            onSuccess(kept)
            return
        }
        val gen = generation
        val account = AccountComponent.getInstance()
        ApiClient.getInstance().create(MallApi::class.java).getMallSku(
            "android", AppConfig.appName, DeviceUtils2.getAppVersion(), account.getUserId(), account.getToken(), SIGN_TYPE
        ).subscribeDisposable(object : FailableCallback<String> {
            override fun onSuccess(data: String?) {
                try {
                    // A null body parses as empty text, which JSONObject rejects, so it ends in
                    // onError with -1. A missing code also counts as -1.
                    val body = JSONObject(data ?: "")
                    val code = body.optInt("code", -1)
                    if (code != 0) {
                        onError(code, body.optString("message"))
                        return
                    }
                    // A missing result is kept as empty text, which still counts as kept for a
                    // later quick fetch.
                    val result = body.opt("result")?.toString() ?: ""
                    if (gen == generation) promotion = result
                    onSuccess(result)
                } catch (e: Exception) {
                    onError(-1, e.toString())
                }
            }

            override fun onFailure(failure: ZenriTecFailMessage) {
                onError(failure.code, failure.message)
            }
        })
    }

    /**
     * Forgets the kept promotion (the account changed).
     */
    fun reset() {
        generation++
        promotion = null
    }
}
