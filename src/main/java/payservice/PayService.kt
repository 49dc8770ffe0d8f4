/*
 * Each operation names a pay channel, or none for the default queries, and answers through its own
 * callback type; an implementation looks the channel up in channelRegistry. In PayServiceImpl,
 * onCreate gives the registry its context, and onDestroy stops polling and destroys every started
 * adapter.
 */
package payservice

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.account.callback.ActivityResultReceiver
import app.account.callback.ReleaseHandler
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig
import paycallback.AppInstalledCallback
import paycallback.PayCallback
import paycallback.PayEventCallback
import paycallback.PayListener
import paycallback.SkuCallback

/**
 * The pay service behind PayThirdProxy: runs payments and product queries through the pay channel
 * adapters that channelRegistry holds.
 */
interface PayService : ReleaseHandler, ActivityResultReceiver {

    /**
     * Shared by all operations; in PayServiceImpl, onDestroy empties it.
     */
    val channelRegistry: PayChannelRegistry

    fun onCreate(context: Context)

    fun onDestroy()

    fun startPayment(
        activity: FragmentActivity,
        channel: String,
        entity: PayEneity,
        productType: ProductType?,
        callback: PayCallback
    )

    /**
     * Reports the pay page address to eventCallback and the payment's outcome to callback; payMode
     * goes to the channel as given.
     */
    fun payWithQrChannel(
        activity: FragmentActivity,
        channel: String,
        entity: PayEneity,
        productType: ProductType?,
        eventCallback: PayEventCallback?,
        callback: PayCallback,
        payMode: String?
    )

    fun launchPayment(activity: FragmentActivity?, channel: String?, callback: AppInstalledCallback?)

    fun queryProductDetails(
        activity: FragmentActivity?,
        channel: String?,
        productIds: List<String>?,
        productType: ProductType?,
        listener: PayListener?
    )

    fun queryDefaultProductDetails(
        activity: FragmentActivity?,
        productIds: List<String>?,
        productType: ProductType?,
        listener: PayListener?
    )

    fun querySkuDetails(activity: FragmentActivity?, skuId: String, callback: SkuCallback?)

    fun queryProducts(
        activity: FragmentActivity,
        channel: String,
        configs: List<SkuListConfig>,
        listener: PayListener
    )

    fun requestPurchases(activity: FragmentActivity?, productIds: List<String>?, listener: PayListener?)

    /**
     * Stops the polling of QR-code orders; PayServiceImpl's onDestroy calls it too.
     */
    fun cancelPolling()
}
