/*
 * Collects every owned purchase of one product type from the IAP client by requesting pages one
 * after another, then reports the accumulated signature and purchase-data lists through one
 * callback. query resets the shared lists and callback, then asks for the first page with no
 * continuation token. Each non-empty page is appended, and if it carries a non-empty token the
 * next page is requested with it. The chain ends on an empty page, a page without a token, or the
 * first failure, which goes to onFailure.
 */
package app.pay2

import android.text.TextUtils
import app.callback3.ResultCallback
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * 处理已拥有商品的查询和分页合并。
 */
object OwnedPurchasesQuery {

    var callback: ResultCallback? = null
    var signatureList: MutableList<String>? = null
    var purchaseDataList: MutableList<String>? = null

    /**
     * Fresh lists are created here so entries from an earlier call are not carried into this one.
     */
    fun query(productType: ProductType, callback: ResultCallback) {
        this.signatureList = ArrayList()
        this.purchaseDataList = ArrayList()
        this.callback = callback
        requestOwnedPurchases(null, productType)
    }

    private fun requestOwnedPurchases(continuationToken: String?, productType: ProductType) {
        val req = OwnedPurchasesReq()
        req.priceType = productType.value
        req.continuationToken = continuationToken

        val task = Iap.getIapClient(AppUtils.getContext()).obtainOwnedPurchases(req)
        task.addOnSuccessListener { result ->
            handleOwnedResult(productType, result)
        }.addOnFailureListener { e ->
            handleOwnedError(e)
        }
    }

    private fun handleOwnedResult(
        productType: ProductType,
        result: OwnedPurchasesResult?
    ) {
        // A missing or empty page ends pagination but still reports what earlier pages added, so
        // an empty first page yields two empty lists.
        if (result == null || result.getInAppPurchaseDataList() == null || result.getInAppPurchaseDataList().size <= 0) {
            callback?.onResult(signatureList, purchaseDataList)
        } else {
            val continuationToken = result.continuationToken
            signatureList?.addAll(result.getInAppSignature())
            purchaseDataList?.addAll(result.getInAppPurchaseDataList())
            // Example: a page of 2 items with a token, then a page of 3 without one, gives lists
            // of 5 entries and a single onResult call.
            if (!TextUtils.isEmpty(continuationToken)) {
                requestOwnedPurchases(continuationToken, productType)
            } else {
                callback?.onResult(signatureList, purchaseDataList)
            }
        }
    }

    private fun handleOwnedError(e: Exception) {
        callback?.onFailure(e)
    }
}
