/*
 * Looks up product details for a list of ids through the IAP client, converts each result to
 * SkuDetails and keeps them in an object-level cache keyed by product id. queryProducts rejects an
 * empty list. It answers from the cache when the cache holds exactly as many entries as ids
 * requested and every id is present. Otherwise it clears the cache and sends a new request.
 * Success fills the cache and notifies the listener. Failure becomes a numeric code and message
 * for onQueryFailed.
 */
package app.pay2

import androidx.fragment.app.FragmentActivity
import app.error.ErrorMessages
import paycallback.PayListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.model.ProductTypeHelper
import com.zenritec.sdk.lib.pay.api.model.SkuDetails

/**
 * 负责商品查询与缓存。
 */
object ProductInfoQuery {

    /**
     * The map is insertion-ordered and is cleared before each request, so it holds only the
     * products from the most recent successful request.
     */
    private val productCache: MutableMap<String, SkuDetails> = LinkedHashMap()

    fun queryProducts(
        activity: FragmentActivity?,
        productIds: List<String>?,
        productType: ProductType,
        listener: PayListener?
    ) {
        val skuDetails: MutableList<SkuDetails> = ArrayList()
        // Null and empty lists both fail with code 102 without touching the cache.
        if (productIds == null || productIds.isEmpty()) {
            listener?.onQueryFailed(102, "Product list empty !")
            return
        }

        // 缓存完整命中时直接返回缓存结果
        if (productCache.size == productIds.size) {
            // index counts the ids matched so far, and breaking on the first missing id leaves it
            // below productIds.size, which sends the call on to the network path. Example: cache
            // {a, b} and request [a, c] give index 1.
            var index = 0
            for (productId in productIds) {
                if (!productCache.containsKey(productId)) {
                    break
                }
                val detail = productCache[productId]
                if (detail != null) {
                    skuDetails.add(detail)
                }
                index++
            }
            if (index == productIds.size) {
                listener?.onQuerySuccess(skuDetails)
                return
            }
        }

        // Because the cache is cleared before the request is sent, a failed request leaves it
        // empty.
        productCache.clear()
        val req = ProductInfoReq()
        req.setProductIds(productIds)
        req.setPriceType(productType.value)
        val task = Iap.getIapClient(activity).obtainProductInfo(req)
        task.addOnSuccessListener { result ->
            handleProductInfoResult(listener, result)
        }.addOnFailureListener { e ->
            handleProductInfoError(listener, e)
        }
    }

    private fun handleProductInfoResult(listener: PayListener?, result: ProductInfoResult) {
        val skuDetails: MutableList<SkuDetails> = ArrayList()
        val productList: List<ProductInfo?>?
        productList = result.getProductInfoList()
        // A null or empty product list is still reported as success, with an empty list.
        if (productList != null && productList.size > 0) {
            for (i in productList.indices) {
                val productInfo = productList[i]
                val product = PayResultMapper.toSkuDetails(productInfo!!)
                skuDetails.add(product)
                productCache.put(productInfo.productId, product)
                ProductTypeHelper.remember(product)
            }
        }
        if (listener != null) {
            listener.onQuerySuccess(skuDetails)
        }
    }

    private fun handleProductInfoError(listener: PayListener?, e: Exception) {
        if (listener == null) {
            return
        }
        var errorMessage: String
        // 400002 is the code for every failure not matched below, including exceptions that are
        // not IapApiException.
        var code = 400002
        if (e is IapApiException) {
            val returnCode = e.getStatusCode()
            // Only statuses 60050 and 60005 get their own codes. 60050 uses a fixed message, and
            // every other case takes its message from ErrorMessages by code.
            when (returnCode) {
                60050 -> {
                    code = 200101
                    errorMessage = "Huawei Account not login"
                }

                60005 -> {
                    code = 200102
                    errorMessage = ErrorMessages.messageOf(code)
                }

                else -> errorMessage = ErrorMessages.messageOf(code)
            }
        } else {
            errorMessage = ErrorMessages.messageOf(code)
        }
        listener.onQueryFailed(code, errorMessage)
    }
}
