/*
 * Implements the Huawei in-app purchase pay channel under the key "huaweiiapv3" by forwarding each
 * pay call to PayComponent. Store readiness is checked through IapLoginHelper and reported as code
 * 0, or as the failure's code and message. onPayResult sets a purchase listener and onPayCancel
 * clears it. The purchase page's result comes back through onActivityResult, and only request code
 * 60001 is handed to PayComponent.
 */
package huawei.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.account.callback.ActivityResultReceiver
import app.account.callback.SuccessListener
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import pay2.PayListenerAdapter
import paycallback.AppInstalledCallback
import paycallback.IapListener
import paycallback.PayCallback
import paycallback.PayListener
import paycallback.QueryPurchasedCallback
import paycallback.SkuCallback

/**
 * The Huawei store's pay channel ("huaweiiapv3"): its payments, product queries, purchase listener,
 * re-delivery, owned purchases and store pages are PayComponent's; the pay page's answer (request code
 * 60001) comes back through the pay service's activity results.
 */
@Component(keys = ["huaweiiapv3"], value = PayListenerAdapter::class)
class HuaweiPayHandler : PayListenerAdapter(), ActivityResultReceiver {

    /**
     * Nothing is set up here, so creation always reports success.
     */
    override fun onCreate(context: Context): Boolean = true

    override fun onDestroy() {
    }

    /**
     * 0 when the store can be used, else the store check's failure.
     */
    override fun startPayFlow(fragmentActivity: FragmentActivity, appInstalledCallback: AppInstalledCallback?) {
        // The callback is optional; when it is null the check still runs but its outcome is
        // dropped.
        IapLoginHelper.checkEnvReady(fragmentActivity, object : SuccessListener {
            override fun onSuccess(message: ResultMessage?) {
                appInstalledCallback?.onResult(0, null)
            }

            override fun onFail(message: FailMessage) {
                // A failure passes the store check's own code and message through unchanged.
                appInstalledCallback?.onResult(message.code, message.message)
            }
        })
    }

    /**
     * payParams is the pay server's prepare answer (its huaweiiapv3_sign).
     */
    override fun payWithChannel(activity: FragmentActivity, eneity: PayEneity, payParams: String, payCallback: PayCallback?) {
        PayComponent.startPurchase(activity, eneity, payParams, payCallback)
    }

    override fun showChannels(fragmentActivity: FragmentActivity, channelList: List<String>?, productType: ProductType, payListener: PayListener?) {
        // A null channel list becomes an empty one, so PayComponent is not handed null from here.
        PayComponent.authorizeAndQueryProducts(fragmentActivity, channelList ?: emptyList(), productType, payListener)
    }

    override fun requestWxPay(fragmentActivity: FragmentActivity?, code: String, callback: SkuCallback?) {
        // Routes this entry to resuming the purchase named by code, with the result reported
        // through the SKU callback.
        PayComponent.resumePurchase(code, callback)
    }

    override fun queryOrder(productType: ProductType, callback: QueryPurchasedCallback?) {
        PayComponent.queryProducts(productType, callback)
    }

    override fun onPayResult(iapListener: IapListener?) {
        PayComponent.setListener(iapListener)
    }

    override fun onPayCancel() {
        PayComponent.clearListener()
    }

    override fun closePayPage(activity: Activity?) {
        PayComponent.openIapActivity(activity)
    }

    override fun openPayPage(activity: Activity?, url: String?) {
        PayComponent.openSubscribeActivity(activity, url)
    }

    override fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is ignored, so other activity results reaching this receiver are
        // left alone.
        if (requestCode == 60001) {
            PayComponent.handlePurchaseActivityResult(activity, data)
        }
    }
}
