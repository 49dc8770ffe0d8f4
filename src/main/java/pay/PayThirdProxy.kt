/*
 * Singleton payment facade that validates calls and forwards them to a lazily created PayService,
 * a PayRequestHandler, per-type channel adapters or the QR poller. getInstance and getPayService
 * each build their object once under a lock on the class. The service receives onCreate only if
 * the proxy instance already holds a context at that moment. initialize stores the context and
 * keeps loggedIn, userId and uToken in step with login and logout broadcasts. Payment results pass
 * through PayCallbackWrapper, which broadcasts price data and logs an analytics event before
 * handing success to the caller.
 */
package pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import app.network2.ApiClient
import app.pay.PayRequestHandler
import app.request.params.DnsRetryInterceptor
import app.request.params.RetryCountInterceptor
import app.router.action.EngineFacade
import router.RouterCallback
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig
import com.zenritec.sdk.lib.pay.webkit.IHWebKitPayModule
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.Crc32Util
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.LogUtils
import java.util.concurrent.TimeUnit
import paycallback.AppInstalledCallback
import paycallback.IapListener
import paycallback.PayCallback
import paycallback.PayListener
import paycallback.QueryPurchasedCallback
import paycallback.SkuCallback
import app.error.ErrorMessages
import payimpl.PayServiceImpl
import paycallback.PayQrcodeCallback
import payservice.PayService
import paycallback.PayEventCallback
import paycallback.QrPayCallback
import qrpay.QrPayPoller
import broadcast.LocalBroadcastHelper

class PayThirdProxy : PayApi {

    /**
     * Set by initialize; getPayService passes it to the service's onCreate only when the service
     * is created after it has been set.
     */
    var context: Context? = null

    /**
     * loggedIn, userId and uToken are written only by the account broadcast receivers registered
     * in initialize.
     */
    var loggedIn: Boolean = false

    var uToken: String? = null

    var payCallback: PayRequestHandler? = null

    var userId: String? = null

    /**
     * Registers a named network client with retry-count and DNS-retry interceptors. It then
     * creates the handler that restorePurchases, queryOrder, pollOrderStatus, queryBalance and
     * cancelOrder delegate to.
     */
    init {
        ApiClient.createClient(
            "wx_net_client", AppConfig.isDebuggable, "https://api.weixin.qq.com", 0, listOf(
                RetryCountInterceptor(),
                DnsRetryInterceptor()
            )
        )
        payCallback = PayRequestHandler()
    }

    override fun restorePurchases() {
        // Delegates to the handler's cancelPayment and does nothing if payCallback is null.
        payCallback?.cancelPayment()
    }

    override fun payWithChannel(
        activity: FragmentActivity?,
        channelId: String?,
        entity: PayEneity?,
        productType: ProductType?,
        callback: PayCallback?
    ) {
        // 空值判断
        if (activity == null || channelId.isNullOrEmpty() || entity == null) {
            // A missing activity, empty channel id or missing entity fails at once with code 102,
            // before the fast-click check, so the service is never reached.
            callback?.onPayFail(FailMessage(102, ErrorMessages.messageOf(102)))
            return
        }
        // A repeat call inside ClickUtils' fast-click window fails with code 100006 instead of
        // starting another payment.
        if (ClickUtils.isFastClick()) {
            val failMessage = FailMessage()
            failMessage.code = 100006
            failMessage.message = ErrorMessages.messageOf(100006)
            callback?.onPayFail(failMessage)
            return
        }
        // The caller's callback is wrapped so that success also triggers the broadcast and
        // analytics in PayCallbackWrapper.
        getPayService().startPayment(activity, channelId, entity, productType, PayCallbackWrapper(activity, entity, callback))
    }

    override fun startPayment(
        activity: FragmentActivity?,
        channelId: String?,
        priceInfo: PayEneity?,
        productType: ProductType?,
        eventCallback: PayEventCallback?,
        callback: PayCallback?,
        message: String?
    ) {
        // 空值判断
        if (activity == null || channelId.isNullOrEmpty() || priceInfo == null) {
            callback?.onPayFail(FailMessage(102, ErrorMessages.messageOf(102)))
            return
        }
        LogUtils.log("PayThirdProxy", "IHPayComponent exe payWithQRChannel")
        val payServiceImpl =
            getPayService()
        // This path applies the same null checks and wrapping as payWithChannel but has no
        // fast-click guard. eventCallback and message reach the service unwrapped.
        payServiceImpl.payWithQrChannel(activity, channelId, priceInfo, productType, eventCallback, PayCallbackWrapper(activity, priceInfo, callback), message)

    }

    override fun openChannelSettings(activity: Activity, payType: String) {
        // Looks up the adapter for payType and calls its closePayPage; an unknown type yields null
        // and the call does nothing.
        val adapter = getPayService().channelRegistry.getAdapter(payType)
        adapter?.closePayPage(activity)
    }

    override fun launchPayment(context: FragmentActivity?, channelId: String?, callback: AppInstalledCallback?) {
        getPayService().launchPayment(context, channelId, callback)
    }

    override fun bindPayService(payType: String, productType: ProductType, queryAllPurchasedProductCallback: QueryPurchasedCallback) {
        val adapter = getPayService().channelRegistry.getAdapter(payType)
        adapter?.queryOrder(productType, queryAllPurchasedProductCallback)
    }

    override fun queryProductDetails(
        activity: FragmentActivity?, channelId: String?, productIds: MutableList<String>?, productType: ProductType?, callback: PayListener?
    ) {
        getPayService().queryProductDetails(activity, channelId, productIds, productType, callback)
    }

    override fun restoreProducts(
        activity: FragmentActivity?, productIds: List<String>?, productType: ProductType?, callback: PayListener?
    ) {
        getPayService().queryDefaultProductDetails(activity, productIds, productType, callback)
    }

    override fun verifyOrder(activity: FragmentActivity?, skuId: String, callback: SkuCallback?) {
        getPayService().querySkuDetails(activity, skuId, callback)
    }

    override fun getLogTag(): String {
        return PayThirdProxy::class.java.simpleName
    }

    override fun release(activity: FragmentActivity) {
        getPayService().release(activity)
    }

    /**
     * Decorates a PayCallback: failures pass straight through, while success first runs side
     * effects that need the activity and the paid entity.
     */
    class PayCallbackWrapper(val activity: FragmentActivity, var payEntity: PayEneity, var callback: PayCallback?) : PayCallback {
        override fun onPaySuccess(payResultMessage: PayResultMessage?) {
            if (SdkEnvironment.getInstance().isSdkType4(activity) || SdkEnvironment.getInstance().isSdkType6(activity)) {
                // For SDK types 4 and 6 only, localPrice is divided by 100 before broadcasting, so
                // 1299 becomes 12.99. With no localPrice, price stays null and its string form is
                // what gets sent.
                var price: Double? = null
                payEntity.localPrice?.let {
                    price = it.toDouble() / 100
                }
                val params = Bundle()
                params.putString("product_price", price.toString())
                params.putString("product_currency", payEntity.currency)
                LocalBroadcastHelper.getInstance().send("pay_success_action", params)
            }
            val deviceId = DeviceUtils.getDeviceId()
            // The analytics event name is the CRC32 hex of the device id, followed by the id
            // itself and a fixed suffix.
            val computeCrc32Hex = Crc32Util.computeCrc32Hex(deviceId)
            val newDeviceId = computeCrc32Hex + deviceId + "-03-0"
            Analytics.getInstance().onEvent(newDeviceId)
            // The caller is notified only after the broadcast and the analytics event.
            callback?.onPaySuccess(payResultMessage)
        }

        override fun onPayFail(fail: FailMessage?) {
            callback?.onPayFail(fail)
        }
    }

    override fun queryOrder(entity: PayEneity?, type: Int, callback: PayQrcodeCallback?) {
        payCallback?.pay(entity, type, callback)
    }

    override fun pollOrderStatus(orderId: String, delay: Int, timeUnit: TimeUnit?, callback: PayCallback?) {
        payCallback?.payWithTimeout(orderId, delay, timeUnit, callback)
    }

    override fun checkout(context: FragmentActivity?, channelId: String?, priceInfo: PayEneity?, callback: PayCallback?) {
        // Only the iab channel maps priceType: 1 gives UN_CONSUMABLE, 2 gives SUBSCRIPTION, and 0,
        // null or any other value gives CONSUMABLE. Every other channel is CONSUMABLE. For
        // example, iab with priceType 2 pays as a subscription.
        val productType: ProductType
        if ("iab" == channelId) {
            val priceType = priceInfo?.priceType
            if (priceType == null || priceType != 0) {
                productType = if (priceType != null && priceType == 1) {
                    ProductType.UN_CONSUMABLE
                } else if (priceType != null && priceType == 2) {
                    ProductType.SUBSCRIPTION
                } else {
                    ProductType.CONSUMABLE
                }
            } else {
                productType = ProductType.CONSUMABLE
            }
        } else {
            productType = ProductType.CONSUMABLE
        }
        // A null priceInfo still reaches payWithChannel, which rejects it with code 102.
        payWithChannel(context, channelId, priceInfo, productType, callback)
    }

    override fun queryProducts(activity: FragmentActivity, payChannel: String, skuListConfigs: List<SkuListConfig>, callback: PayListener) {
        // Only one literal channel id is accepted; any other fails with code 100005 without
        // touching the service.
        if (payChannel != "honor") {
            callback.onQueryFailed(100005, ErrorMessages.messageOf(100005))
            return
        }
        getPayService().queryProducts(activity, payChannel, skuListConfigs, callback)
    }

    companion object {
        @Volatile
        private var instance: PayThirdProxy? = null
        private var payService: PayService? = null

        @JvmStatic
        fun getInstance(): PayThirdProxy {
            // Double-checked locking: the unlocked check avoids locking once the instance exists,
            // and the locked check stops two threads from both constructing one. The field is
            // volatile, so readers see the fully built object.
            if (instance == null) {
                synchronized(PayThirdProxy::class.java) {
                    if (instance == null) {
                        instance = PayThirdProxy()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getPayService(): PayService {
            if (payService == null) {
                synchronized(PayThirdProxy::class.java) {
                    if (payService == null) {
                        payService = PayServiceImpl()
                        // Any delegating method can create the service on first use; if that
                        // happens before initialize sets the context, onCreate is not called here.
                        instance?.context?.let { payService?.onCreate(it) }
                    }
                }
            }
            return payService!!
        }
    }

    override fun initialize(context: Context) {
        this.context = context
        // Registers the web pay JS interface with the engine facade before subscribing to the
        // account broadcasts.
        EngineFacade.getInstance().withJsInterfaces(IHWebKitPayModule::class.java)

        /* 订阅登录广播 */
        LocalBroadcastHelper.getInstance()
            .register(
                "account_login_action",
                object : RouterCallback {

                    override fun routerCallback(action: String, bundle: Bundle?) {
                        bundle?.let {
                            // loggedIn is always overwritten, becoming false if the key is
                            // missing. userId and uToken are replaced only when the bundle carries
                            // them, so a login without them keeps the earlier values. A null
                            // bundle changes nothing.
                            loggedIn = it.getBoolean("isLogin")
                            it.getString("user_id")?.let { userId ->
                                this@PayThirdProxy.userId = userId
                            }
                            it.getString("uToken")?.let { _uToken ->
                                uToken = _uToken
                            }
                        }
                    }
                }
            )
        LocalBroadcastHelper.getInstance()
            .register(
                "account_logout_action",
                object : RouterCallback {
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        // Logout clears all three fields whatever the bundle holds.
                        loggedIn = false
                        userId = null
                        uToken = null
                    }
                }
            )
    }

    override fun requestPurchases(activity: FragmentActivity?, productIds: List<String>?, callback: PayListener?) {
        getPayService().requestPurchases(activity, productIds, callback)
    }

    override fun refreshChannels() {
        LogUtils.log("PayThirdProxy", "IHPayComponent exe cancelQRPayPolling")
        // Tears down both polling paths, the service's and QrPayPoller's, clearing the poller's
        // callback before stopping it.
        getPayService().cancelPolling()
        QrPayPoller.setCallback(null)
        QrPayPoller.stop()
    }

    override fun submitRefund(orderId: String, timeoutSeconds: Long, callback: QrPayCallback) {
        // Runs on the main thread. refreshChannels stops any earlier polling before the new
        // timeout is set and polling for orderId begins.
        Handler(Looper.getMainLooper()).post {
            refreshChannels()
            QrPayPoller.setTimeout(timeoutSeconds)
            QrPayPoller.start(orderId, callback)
        }
    }

    override fun queryBalance(channelId: String?, callback: PayCallback?) {
        payCallback?.queryOrder(channelId, callback)
    }

    override fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultInit: Int, data: Intent?) {
        getPayService().onActivityResult(activity, requestCode, resultInit, data)
    }

    override fun queryChannel(payType: String, zenriTecIapListener: IapListener) {
        // This lookup and the one in isChannelAvailable do nothing when no adapter is registered
        // for payType.
        getPayService().channelRegistry.getAdapter(payType)?.onPayResult(zenriTecIapListener)
    }

    override fun destroy() {
        // Goes through getPayService, so a service is created first if none exists yet.
        getPayService().onDestroy()
    }

    override fun isChannelAvailable(payType: String) {
        getPayService().channelRegistry.getAdapter(payType)?.onPayCancel()
    }

    override fun startChannelLogin(activity: Activity, payType: String, productId: String) {
        val adapter = getPayService().channelRegistry.getAdapter(payType)
        adapter?.openPayPage(activity, productId)
    }

    override fun cancelOrder(orderId: String) {
        payCallback?.consumeOrder(orderId)
    }

}
