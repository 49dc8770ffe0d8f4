package com.zenritec.sdk.lib.pay.ecom.repo

import app.http.subscribeListener
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.LogUtils
import pay.PayThirdProxy
import pay2.PayServiceLocator

/**
 * The e-commerce orders of this device: syncOrders has the pay server bind the orders paid as a
 * guest to the logged-in user (bind_guest_order). Without a logged-in user nothing is sent.
 */
class EcommercePayRepo {

    fun syncOrders() {
        val proxy = PayThirdProxy.getInstance()
        val uid = proxy.userId
        val uToken = proxy.uToken
        if (!proxy.loggedIn || uid.isNullOrEmpty() || uToken.isNullOrEmpty()) {
            return
        }
        PayServiceLocator.getPayService().bindGuestOrder(uid, uToken)
            .subscribeListener(object : FailableCallback<String> {
                override fun onSuccess(data: String?) {
                    LogUtils.info(TAG, "guest orders bound")
                }

                override fun onFailure(failure: ZenriTecFailMessage) {
                    LogUtils.error(TAG, "binding guest orders failed: ${failure.code} ${failure.message}")
                }
            })
    }

    private companion object {
        const val TAG = "EcommercePayRepo"
    }
}
