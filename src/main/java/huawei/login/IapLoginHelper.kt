/*
 * Checks whether the Huawei in-app purchase environment is ready and, when the account is not
 * signed in, runs a single sign-in resolution shared by every waiting caller. checkEnvReady
 * reports success with a null result. Failures become FailMessage codes 200101 or 200102, except
 * ORDER_HWID_NOT_LOGIN, which resolveLogin queues in callbacks and, if no resolution is running,
 * launches with request code 60003. handleResult then answers every queued listener with the same
 * outcome, empties the list and clears resolving so a new resolution can start.
 */
package huawei.login

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.util.IapClientHelper
import com.huawei.hms.support.api.client.Status
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.model.FailMessage
import java.util.concurrent.atomic.AtomicBoolean

object IapLoginHelper {

    /**
     * Listeners waiting on the running resolution; filled by resolveLogin, then drained and
     * cleared by handleResult.
     */
    var callbacks: MutableList<SuccessListener> = ArrayList()
    /**
     * True from launching a resolution until handleResult runs; while it is true, further callers
     * are only queued.
     */
    var resolving: AtomicBoolean = AtomicBoolean(false)

    fun checkEnvReady(activity: FragmentActivity, callback: SuccessListener) {
        val task = Iap.getIapClient(activity).isEnvReady()

        task.addOnSuccessListener { result ->
            notifyEnvReady(callback, result)
        }.addOnFailureListener { e ->
            onEnvFailure(activity, callback, e)
        }
    }

    private fun notifyEnvReady(callback: SuccessListener, result: IsEnvReadyResult) {
        // The readiness result is not inspected; success is signalled with null.
        callback.onSuccess(null)
    }

    private fun onEnvFailure(activity: FragmentActivity, callback: SuccessListener, e: Exception) {
        if (e is IapApiException) {
            val status = e.status
            // A not-logged-in status may be resolved through a login page; the area case gets the
            // SDK message for 200102; any other status becomes 200101 with the status error text.
            when (status.statusCode) {
                OrderStatusCode.ORDER_HWID_NOT_LOGIN -> {
                    resolveLogin(activity, status, callback)
                }

                OrderStatusCode
                    .ORDER_ACCOUNT_AREA_NOT_SUPPORTED
                -> { // 华为账号的服务地区不支持IAP SDK。
                    val message = FailMessage(
                        200102,
                        AccountErrorMessages.getErrorMessage(200102)
                    )
                    callback.onFail(message)
                }

                else -> {
                    val message =
                        FailMessage(200101, status.errorString)
                    callback.onFail(message)
                }
            }
        } else {
            val message = FailMessage(200101, e.message)
            callback.onFail(message)
        }
    }

    // 未登录帐号，需拉起登录页面，引导用户重新登录。
    private fun resolveLogin(activity: FragmentActivity, status: Status, callback: SuccessListener) {
        // Without a resolution there is no page to show, so this caller fails at once with 200101
        // and is not queued.
        if (status.hasResolution()) {
            callbacks.add(callback)
            if (resolving.get()) {
                // 正在resolve之中，这里只需添加回调即可
            } else {
                resolving.set(true)
                // The outcome returns as an Intent for request code 60003, which handleResult
                // parses.
                status.startResolutionForResult(activity, 60003)
            }
        } else {
            val message = FailMessage(200101, "Huawei Account not login and can't auto login !")
            callback.onFail(message)
        }
    }

    fun handleResult(data: Intent?) {
        val respCode = IapClientHelper.parseRespCodeFromIntent(data)
        // Success calls every queued listener with null; cancel sends 200100 and any other code
        // sends 200101, each to all queued listeners.
        when (respCode) {
            OrderStatusCode.ORDER_STATE_SUCCESS -> {
                for (callback in callbacks) {
                    callback.onSuccess(null)
                }
            }

            // 用户中途取消登录
            OrderStatusCode.ORDER_STATE_CANCEL -> {
                val message = FailMessage(200100, "Huawei Account login cancel.")
                for (callback in callbacks) {
                    callback.onFail(message)
                }
            }

            else -> {
                val message = FailMessage(200101, "Huawei Account not login")
                for (callback in callbacks) {
                    callback.onFail(message)
                }
            }
        }
        // Clearing after notifying lets the next not-logged-in failure start a fresh resolution
        // instead of only queuing.
        callbacks.clear()
        resolving.set(false)
    }
}
