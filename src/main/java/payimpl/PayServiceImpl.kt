/*
 * Every entry point first resolves the channel's adapter through channelRegistry, which starts the
 * adapter on first use. When no adapter resolves, the caller gets code 100005 and its message, or,
 * for querySkuDetails, a result with code -1 that carries that message. startPayment is the only
 * path that goes to the pay server first and hands the adapter the order's prepare body; the other
 * calls go straight to the adapter. Started adapters also receive release and activity results,
 * and onDestroy stops QR polling before it destroys them.
 */
package payimpl

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.account.callback.ActivityResultReceiver
import app.account.callback.ReleaseHandler
import app.error.ErrorMessages
import app.pay3.PayOrderHelper
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig
import net.melsatia.NetworkCallback
import pay.PayThirdProxy
import paycallback.AppInstalledCallback
import paycallback.OrderCallback
import paycallback.PayCallback
import paycallback.PayEventCallback
import paycallback.PayListener
import paycallback.SkuCallback
import payservice.PayChannelRegistry
import payservice.PayService

/**
 * The pay service: a payment first has its order prepared on the pay server (PayOrderHelper), then
 * the channel's adapter pays it with the server's prepare answer; product queries, store purchase
 * re-delivery and QR-code payments go to the channel's adapter. A channel without a started adapter
 * is refused with 100005.
 */
class PayServiceImpl : PayService {

    /**
     * Holds the adapters started so far and is shared by every call below, so an adapter started
     * by one call is reused by the next.
     */
    override val channelRegistry = PayChannelRegistry()

    /**
     * The registry starts adapters with the application context rather than the caller's, and
     * falls back to AppUtils when this has not run.
     */
    override fun onCreate(context: Context) {
        channelRegistry.context = context.applicationContext
    }

    override fun onDestroy() {
        // Polling stops before the adapters are destroyed and forgotten; a later call resolves and
        // starts its adapter again.
        cancelPolling()
        channelRegistry.clear()
    }

    override fun startPayment(
        activity: FragmentActivity,
        channel: String,
        entity: PayEneity,
        productType: ProductType?,
        callback: PayCallback
    ) {
        // Null for an empty channel, a channel Router has no adapter for, or no context; for
        // example, channel "" ends in onPayFail with 100005.
        val adapter = channelRegistry.getAdapter(channel)
        if (adapter == null) {
            callback.onPayFail(unsupported())
            return
        }
        // A given product type overwrites the entity's priceType; null leaves the value the caller
        // set.
        productType?.let { entity.priceType = it.value }
        // The adapter is reached only after the server accepts the order; a null prepare body is
        // passed on as "".
        PayOrderHelper.submitOrder(channel, entity, null, null, object : NetworkCallback<String> {
            override fun onSuccess(data: String?) {
                adapter.payWithChannel(activity, entity, data ?: "", callback)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback.onPayFail(PayOrderHelper.toFailMessage(failMessage))
            }
        })
    }

    override fun payWithQrChannel(
        activity: FragmentActivity,
        channel: String,
        entity: PayEneity,
        productType: ProductType?,
        eventCallback: PayEventCallback?,
        callback: PayCallback,
        payMode: String?
    ) {
        val adapter = channelRegistry.getAdapter(channel)
        if (adapter == null) {
            callback.onPayFail(unsupported())
            return
        }
        productType?.let { entity.priceType = it.value }
        // The channel makes the pay page address; it is handed on for the caller to show as a QR
        // code, and the payment's outcome comes to callback.
        adapter.startChannelPay(activity, channel, payMode, entity.productId, null, entity, object : OrderCallback {
            override fun onSuccess(data: String?) {
                eventCallback?.onPayUrl(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback.onPayFail(PayOrderHelper.toFailMessage(failMessage))
            }
        }, callback)
    }

    override fun launchPayment(activity: FragmentActivity?, channel: String?, callback: AppInstalledCallback?) {
        val adapter = channelRegistry.getAdapter(channel)
        // Unlike startPayment, a missing activity is refused the same way as a missing adapter.
        if (activity == null || adapter == null) {
            callback?.onResult(UNSUPPORTED_CHANNEL, ErrorMessages.messageOf(UNSUPPORTED_CHANNEL))
            return
        }
        adapter.startPayFlow(activity, callback)
    }

    override fun queryProductDetails(
        activity: FragmentActivity?,
        channel: String?,
        productIds: List<String>?,
        productType: ProductType?,
        listener: PayListener?
    ) {
        val adapter = channelRegistry.getAdapter(channel)
        if (activity == null || adapter == null) {
            listener?.onQueryFailed(UNSUPPORTED_CHANNEL, ErrorMessages.messageOf(UNSUPPORTED_CHANNEL))
            return
        }
        // With no product type, the query asks for consumable products.
        adapter.showChannels(activity, productIds, productType ?: ProductType.CONSUMABLE, listener)
    }

    override fun queryDefaultProductDetails(
        activity: FragmentActivity?,
        productIds: List<String>?,
        productType: ProductType?,
        listener: PayListener?
    ) {
        queryProductDetails(activity, DEFAULT_STORE_CHANNEL, productIds, productType, listener)
    }

    override fun querySkuDetails(activity: FragmentActivity?, skuId: String, callback: SkuCallback?) {
        val adapter = channelRegistry.getAdapter(DEFAULT_STORE_CHANNEL)
        if (activity == null || adapter == null) {
            // The failure has the shape of a real result: code -1, the 100005 message, and the
            // skuId that was asked for.
            callback?.onResult(ResumePurchaseResult().apply {
                code = -1
                message = ErrorMessages.messageOf(UNSUPPORTED_CHANNEL)
                this.skuId = skuId
            })
            return
        }
        adapter.requestWxPay(activity, skuId, callback)
    }

    override fun queryProducts(
        activity: FragmentActivity,
        channel: String,
        configs: List<SkuListConfig>,
        listener: PayListener
    ) {
        val adapter = channelRegistry.getAdapter(channel)
        if (adapter == null) {
            listener.onQueryFailed(UNSUPPORTED_CHANNEL, ErrorMessages.messageOf(UNSUPPORTED_CHANNEL))
            return
        }
        adapter.showProducts(activity, configs, listener)
    }

    override fun requestPurchases(activity: FragmentActivity?, productIds: List<String>?, listener: PayListener?) {
        // The same as a default-channel query for consumable products.
        queryDefaultProductDetails(activity, productIds, ProductType.CONSUMABLE, listener)
    }

    override fun release(activity: FragmentActivity) {
        // Only adapters already started that implement ReleaseHandler are told; no adapter is
        // started here.
        channelRegistry.started().forEach { (it as? ReleaseHandler)?.release(activity) }
    }

    /**
     * Stops polling the pay state of QR-code orders.
     */
    override fun cancelPolling() {
        // Does nothing when PayThirdProxy holds no pay callback.
        PayThirdProxy.getInstance().payCallback?.cancelPayment()
    }

    override fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Each started adapter that takes activity results sees every result, whatever its request
        // code.
        channelRegistry.started().forEach {
            (it as? ActivityResultReceiver)?.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * The failure startPayment and payWithQrChannel report when the channel has no adapter.
     */
    private fun unsupported(): FailMessage = FailMessage(UNSUPPORTED_CHANNEL, ErrorMessages.messageOf(UNSUPPORTED_CHANNEL))

    companion object {
        private const val UNSUPPORTED_CHANNEL = 100005

        /**
         * The store channel used when none is named (product queries and purchase re-delivery).
         */
        private const val DEFAULT_STORE_CHANNEL = "huaweiiapv3"
    }
}
