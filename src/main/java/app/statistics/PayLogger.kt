/*
 * Each payment step goes through logPayStatusWithCurrency. It writes one log line with the common
 * parameters last stored by setCommonParams. When setUserId has stored a user, it also reports the
 * step through the pay service. Both stored fields are volatile, so a value set on one thread is
 * seen by the next log call on another.
 */
package app.statistics

import android.text.TextUtils
import app.http.subscribeSimple
import com.zenritec.sdk.lib.utils.LogUtils
import pay2.PayServiceLocator

/**
 * Logs each step of a payment (PayStatus.Step) with its order details and reports the step to the
 * pay server (report_pay_status) as the logged-in user, when there is a user and an order id.
 */
object PayLogger {

    private const val TAG = "PayLogger"

    @Volatile
    private var commonParams: Map<String, String> = emptyMap()

    @Volatile
    private var userId: String = ""

    @JvmStatic
    fun setCommonParams(params: Map<String, String>) {
        // Copies the map, so later changes to the caller's map do not show in the log lines.
        commonParams = HashMap(params)
    }

    @JvmStatic
    fun setUserId(userId: String) {
        this.userId = userId
    }

    @JvmStatic
    fun logPayStatus(
        channel: String?,
        productId: String?,
        orderId: String?,
        quantity: String?,
        step: Int,
        price: String?,
        message: String?
    ) {
        // Country and currency appear as null in the log line.
        logPayStatusWithCurrency(channel, productId, orderId, quantity, step, price, message, null, null)
    }

    @JvmStatic
    fun logPayStatusWithCurrency(
        channel: String?,
        productId: String?,
        orderId: String?,
        quantity: String?,
        step: Int,
        price: String?,
        message: String?,
        country: String?,
        currency: String?
    ) {
        LogUtils.info(
            TAG,
            "pay step $step channel=$channel product=$productId order=$orderId quantity=$quantity price=$price" +
                " country=$country currency=$currency message=$message common=$commonParams"
        )
        // Read once, so the check and the report use the same user even if setUserId runs
        // meanwhile.
        val uid = userId
        // The channel is required too; if any of the three is empty, only the log line is written.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(channel)) {
            return
        }
        // The !! cannot throw, since isEmpty is true for null. The step goes as its decimal
        // string, so step 3 is sent as "3".
        PayServiceLocator.getPayService()
            .reportPayStatus(uid, orderId!!, channel!!, step.toString())
            .subscribeSimple()
    }
}
