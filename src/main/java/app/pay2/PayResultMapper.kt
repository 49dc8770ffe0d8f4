/*
 * Turns IAP purchase data and server batch-verification results into the SDK's result, failure and
 * product models, and delivers outcomes to pay, owned-purchase and resume callbacks. Verification
 * results are split by deliver_status: 0 and 408 count as delivered and anything else as failed.
 * Every pay failure helper ends in notifyFailure, while the post helpers route their callbacks
 * through ThreadManager. mergeRequestsJson builds the deduplicated batch request body, and
 * reportVerifyStatus logs each step in a format chosen by environment.
 */
package app.pay2

import com.google.gson.Gson
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import com.zenritec.library.accountsdk.huawei.model.VerifyBatchPurchaseRequest
import com.zenritec.library.accountsdk.huawei.model.VerifyBatchPurchaseResult
import com.zenritec.library.accountsdk.huawei.model.VerifyHuaweiIap
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.PayStatus
import com.zenritec.sdk.lib.pay.api.model.PurchaseStatus
import com.zenritec.sdk.lib.pay.api.model.PurchasedProduct
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult
import com.zenritec.sdk.lib.pay.api.model.SkuDetails
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import paycallback.OwnedPurchasesCallback as IapResultCallback
import paycallback.PayCallback
import paycallback.SkuCallback
import app.statistics.PayLogger
import org.json.JSONException

/**
 * 支付流程内的状态映射与回调辅助。
 */
internal object PayResultMapper {

    /**
     * Each raw payload in oriPayDatas is parsed as InAppPurchaseData, which can throw
     * JSONException. The payload whose productId and orderID both match the item supplies
     * originalInfo, lastThirdOrder and amount. If several match, the last one wins; if none match,
     * those fields stay unset.
     */
    @Throws(JSONException::class)
    fun toPayResult(item: VerifyBatchPurchaseResult, oriPayDatas: List<String>?): PayResultMessage =
        PayResultMessage().apply {
            code = "0"
            deliverStatus = item.deliver_status
            errorDescription = "商品和登录用户不一致"
            thirdOrder = item.order_id
            oriPayDatas?.forEach { s ->
                InAppPurchaseData(s).also { inAppPurchaseDataBean ->
                    if (inAppPurchaseDataBean.productId == item.product_id &&
                        inAppPurchaseDataBean.orderID == item.order_id
                    ) {
                        originalInfo = s
                        lastThirdOrder = inAppPurchaseDataBean.lastOrderId
                        amount = inAppPurchaseDataBean.price.toString()
                    }
                }
            }
        }

    /**
     * With a verification result, deliverStatus is copied and status 408 adds the mismatch
     * description; without one, only the success msg is set. Order ID, previous order ID, raw
     * payload, code "0" and price are set in both cases.
     */
    fun toPayResultFromIap(
        inApp: InAppPurchaseData,
        verifyHuaweiIap: VerifyHuaweiIap?,
        oriPayData: String?,
    ): PayResultMessage {
        return PayResultMessage().apply {
            if (verifyHuaweiIap != null) {
                deliverStatus = verifyHuaweiIap.deliverStatus
                if (verifyHuaweiIap.deliverStatus == 408) {
                    val errorMessage = "商品和登录用户不一致"
                    errorDescription = errorMessage
                }
                originalInfo = inApp.toString()
            } else {
                msg = "Pay and verify success !"
            }
            thirdOrder = inApp.orderID
            lastThirdOrder = inApp.lastOrderId
            originalInfo = oriPayData
            code = "0"
            amount = inApp.price.toString()
        }
    }

    fun toFailMessage(code: Int, msg: String?): FailMessage {
        return FailMessage().apply {
            this.code = code
            message = msg
        }
    }

    /**
     * Returns the product IDs whose deliver_status is neither 0 nor 408; a null list gives an
     * empty result. It is the complement of collectSucceededProductIds, so statuses [0, 408, 5]
     * for products A, B, C give [C] here and [A, B] there.
     */
    fun collectFailedProductIds(results: List<VerifyBatchPurchaseResult>?): List<String> {
        return mutableListOf<String>().also { list ->
            results?.forEach { result ->
                if (result.deliver_status != 0 && result.deliver_status != 408) {
                    list.add(result.product_id)
                }
            }
        }
    }

    fun collectSucceededProductIds(results: List<VerifyBatchPurchaseResult>?): List<String> {
        return mutableListOf<String>().also { list ->
            results?.forEach { result ->
                if (result.deliver_status == 0 || result.deliver_status == 408) {
                    list.add(result.product_id)
                }
            }
        }
    }

    /**
     * Builds one ResumePurchaseResult with code 0 for each result that collectSucceededProductIds
     * would accept, keeping its deliver_status and product ID in input order.
     */
    fun collectResumeResults(results: List<VerifyBatchPurchaseResult>?): MutableList<ResumePurchaseResult> {
        return mutableListOf<ResumePurchaseResult>().also { list ->
            results?.forEach { result ->
                if (result.deliver_status == 0 || result.deliver_status == 408) {
                    list.add(
                        ResumePurchaseResult().apply {
                            code = 0
                            deliverStatus = result.deliver_status
                            skuId = result.product_id
                        },
                    )
                }
            }
        }
    }

    /**
     * Reports success without a verification result: only code, the fixed msg and the price as
     * text are set, so the order fields stay empty.
     */
    fun notifyPaySuccess(
        inApp: InAppPurchaseData,
        payCallBack: PayCallback,
    ) {
        val message = PayResultMessage().apply {
            code = "0"
            msg = "Pay and verify success !"
            amount = inApp.price.toString()
        }
        payCallBack.onPaySuccess(message)
    }

    /**
     * Owned-purchase failures use result code -1 with every payload argument null; a null callback
     * makes this a no-op.
     */
    fun notifyIapFailure(
        callback: IapResultCallback?,
        msg: String?,
    ) {
        callback?.onResult(
            -1,
            msg,
            null,
            null,
            null,
        )
    }

    /**
     * Resume failures are reported as one ResumePurchaseResult with code -1 and the message;
     * nothing happens without a callback.
     */
    fun notifyResumeFailure(
        callback: SkuCallback?,
        msg: String?,
    ) {
        if (callback != null) {
            val resumePurchaseResult = ResumePurchaseResult()
            resumePurchaseResult.code = -1
            resumePurchaseResult.message = msg
            callback.onResult(
                resumePurchaseResult,
            )
        }
    }

    /**
     * Wraps the code and message in a FailMessage through toFailMessage before calling onPayFail.
     */
    fun notifyFailure(
        payCallBack: PayCallback?,
        responseCode: Int,
        msg: String?,
    ) {
        payCallBack?.onPayFail(toFailMessage(responseCode, msg))
    }

    fun notifyError(
        payCallBack: PayCallback?,
        msg: String?,
    ) {
        // Errors that are not IAP exceptions carry the fixed code 400000 instead of a store status
        // code.
        notifyFailure(payCallBack, 400000, msg)
    }

    /**
     * An IapApiException keeps its statusCode and prefers the status error string over the
     * exception message. Any other exception, or null, goes through notifyError with code 400000,
     * and the message is null when e is null.
     */
    fun notifyException(
        payCallBack: PayCallback?,
        e: Exception?,
    ) {
        if (e is IapApiException) {
            val status = e.status
            val statusCode = e.statusCode
            if (status != null) {
                notifyFailure(payCallBack, statusCode, status.errorString)
            } else {
                notifyFailure(payCallBack, statusCode, e.message)
            }
        } else {
            notifyError(payCallBack, e?.message)
        }
    }

    /**
     * Both post helpers hand the notify call to ThreadManager.post rather than invoking the
     * callback directly.
     */
    fun postIapFailure(msg: String?, callback: IapResultCallback?) {
        ThreadManager.post { notifyIapFailure(callback, msg) }
    }

    fun postResumeFailure(msg: String?, callback: SkuCallback?) {
        ThreadManager.post { notifyResumeFailure(callback, msg) }
    }

    /**
     * Pairs each purchase payload with the signature at the same index and drops any pair equal in
     * both fields to one already kept. For example, payloads [a, a, b] with signatures [s, s, t]
     * serialize as two requests, a/s and b/t. A null payload list yields "[]", and a null
     * signature list leaves every purchase_sign null.
     */
    fun mergeRequestsJson(
        purchaseDatas: List<String>?,
        dataSignatures: List<String>?,
    ): String {
        val purchaseObjectList = mutableListOf<VerifyBatchPurchaseRequest>()
        purchaseDatas?.forEachIndexed { index, purchaseData ->
            val request = VerifyBatchPurchaseRequest(
                purchaseData,
                dataSignatures?.get(index),
            )
            val existing = purchaseObjectList.firstOrNull {
                it.purchase_data == request.purchase_data && it.purchase_sign == request.purchase_sign
            }
            if (existing == null) {
                purchaseObjectList.add(request)
            }
        }
        return Gson().toJson(purchaseObjectList)
    }

    /**
     * True when the SDK type reported for the current app is "6" or "4"; this decides which
     * logging call reportVerifyStatus uses.
     */
    fun isTargetEnvironment(): Boolean {
        return "6" == SdkEnvironment.getInstance().getSdkType(AppUtils.getApp()) ||
            "4" == SdkEnvironment.getInstance().getSdkType(AppUtils.getApp())
    }

    /**
     * Does nothing for a null entity. Otherwise it logs the step under the fixed channel
     * "huaweiiapv3", adding country and currency only in the target environment.
     */
    fun reportVerifyStatus(
        eneity: PayEneity?,
        @PayStatus.Step step: Int,
        errorMsg: String?,
    ) {
        eneity?.let {
            if (isTargetEnvironment()) {
                PayLogger.logPayStatusWithCurrency(
                    "huaweiiapv3",
                    it.productId,
                    it.orderId,
                    it.quantityStr,
                    step,
                    it.localPrice,
                    errorMsg,
                    it.country,
                    it.currency,
                )
            } else {
                PayLogger.logPayStatus(
                    "huaweiiapv3",
                    it.productId,
                    it.orderId,
                    it.quantityStr,
                    step,
                    it.localPrice,
                    errorMsg,
                )
            }
        }
    }

    /**
     * Copies the store product into SkuDetails, passing null as the fifth constructor argument,
     * then copies the price-type and subscription fields one by one.
     */
    fun toSkuDetails(productInfo: ProductInfo): SkuDetails =
        SkuDetails(
            productInfo.productId,
            productInfo.price,
            productInfo.microsPrice,
            productInfo.currency,
            null,
            productInfo.productName,
            productInfo.productDesc,
        ).apply {
            priceType = productInfo.priceType
            originalLocalPrice = productInfo.originalLocalPrice
            originalMicroPrice = productInfo.originalMicroPrice
            subFreeTrialPeriod = productInfo.subFreeTrialPeriod
            subGroupId = productInfo.subGroupId
            subGroupTitle = productInfo.subGroupTitle
            subPeriod = productInfo.subPeriod
            subProductLevel = productInfo.subProductLevel
            subSpecialPeriod = productInfo.subSpecialPeriod
            subSpecialPeriodCycles = productInfo.subSpecialPeriodCycles
            subSpecialPrice = productInfo.subSpecialPrice
            subSpecialPriceMicros = productInfo.subSpecialPriceMicros
        }

    /**
     * Kinds other than 2 are always Purchased. For kind 2, a nonzero trialFlag gives InTrial
     * before renewal is checked; otherwise auto-renewing gives InSubscription and not renewing
     * gives Expired. So kind 2 with trialFlag 0 and isAutoRenewing false maps to Expired.
     */
    fun toPurchasedProduct(oriPayData: InAppPurchaseData): PurchasedProduct =
        PurchasedProduct().apply {
            productId = oriPayData.productId
            productName = oriPayData.productName
            isAutoRenewing = oriPayData.isAutoRenewing
            expireTime = oriPayData.expirationDate
            kind = oriPayData.kind
            purchaseTime = oriPayData.oriPurchaseTime
            expirationIntent = oriPayData.expirationIntent
            // kind 2 is an auto-renewing subscription
            purchaseStatus = when (oriPayData.kind) {
                2 -> {
                    when {
                        oriPayData.trialFlag != 0 -> PurchaseStatus.InTrial
                        else -> {
                            if (oriPayData.isAutoRenewing) {
                                PurchaseStatus.InSubscription
                            } else {
                                PurchaseStatus.Expired
                            }
                        }
                    }
                }
                else -> PurchaseStatus.Purchased
            }
        }
}
