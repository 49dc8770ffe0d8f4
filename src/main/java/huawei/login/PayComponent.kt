/*
 * Drives Huawei in-app purchases. A purchase starts in startPurchase, which stores the order and
 * callback in object-level fields. It then logs the user in through HuaweiAccountManager and asks
 * the IAP client for a purchase intent, whose resolution is launched with request code 60001. The
 * returned intent goes to handlePurchaseActivityResult, which maps the return code to callback
 * calls and status reports; on success it passes the purchase data and signature to verifyPurchase
 * for server checking, and kind 0 purchases are then consumed. A second path recovers owned
 * purchases in the background: queryAllPurchases chains queryPurchasesByType over three product
 * types, sends unverified records to the batch verify endpoint, consumes consumables and forwards
 * results to the listener set by setListener. Because payEneity and payCallback are single shared
 * fields, each startPurchase replaces the state that later result handling reads.
 */
package huawei.login

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import account.AccountComponent
import app.account.callback.SuccessListener
import callback.FailableCallback
import app.callback3.ResultCallback
import app.http.subscribeWithErrorHandler
import app.network2.ApiClient
import app.payment.HttpMethods
import app.pay2.OwnedPurchasesQuery
import app.pay2.PayResultMapper
import app.pay2.ProductInfoQuery
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.StartIapActivityReq
import com.huawei.hms.support.api.client.Status
import com.zenritec.library.accountsdk.huawei.model.VerifyBatchPurchaseResult
import com.zenritec.library.accountsdk.huawei.model.VerifyHuaweiIap
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.model.ProductTypeHelper
import com.zenritec.sdk.lib.pay.api.model.PurchasedProduct
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.AppInfoHolder
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import paycallback.IapListener
import paycallback.OwnedPurchasesCallback
import paycallback.PayCallback
import paycallback.PayListener
import paycallback.QueryPurchasedCallback
import paycallback.SkuCallback
import org.json.JSONException
import org.json.JSONObject
import app.service.PayService

object PayComponent {

    // 日志 TAG
    const val TAG = "IHHWPayComponent"

    // 支付程序入口
    fun openIapActivity(activity: Activity?) {
        // Does nothing unless the Huawei account is bound, and in that case no callback or error
        // is raised.
        if (!AccountComponent.getInstance().isHwAccountBound()) return
        // Type 2 is passed as the IAP activity type, while openSubscribeActivity uses type 3 with
        // a product id.
        val req = StartIapActivityReq().apply {
            type = 2
        }
        // The client is built from the given activity, which may be null. On success the returned
        // result launches the IAP screen; failures are only printed.
        Iap.getIapClient(activity)
            .startIapActivity(req)
            .addOnSuccessListener { result ->
                if (result == null)
                    // A null result ends the listener quietly, so the caller gets no sign that
                    // nothing opened.
                    return@addOnSuccessListener
                result.startActivity(activity)
            }
            .addOnFailureListener { e -> e.printStackTrace() }
    }

    /**
     * Order of the purchase in progress. It is set by startPurchase and read by the result, verify
     * and consume steps for their status reports, so only one purchase is tracked at a time.
     */
    private var payEneity: PayEneity? = null
    /**
     * Callback of the purchase in progress, shared the same way. launchPurchase and
     * handlePurchaseActivityResult report to whichever callback was set last.
     */
    private var payCallback: PayCallback? = null

    /**
     * Asks the IAP client for a purchase intent and, when its status carries a resolution, starts
     * it for result so the outcome returns to the activity as an intent that
     * handlePurchaseActivityResult parses. A missing resolution and a failed task both notify the
     * stored callback and report status 61 for the stored order.
     */
    fun launchPurchase(activity: FragmentActivity, purchaseIntentReq: PurchaseIntentReq) {
        val payClient = Iap.getIapClient(activity)
        val task = payClient.createPurchaseIntent(purchaseIntentReq)
        task.addOnSuccessListener { result ->
            val status: Status = result.status
            if (status.hasResolution()) {
                try {
                    // Request code 60001 identifies this launch in the activity result. If sending
                    // the intent fails, the exception message is reported as an error.
                    status.startResolutionForResult(activity, 60001)
                } catch (exp: IntentSender.SendIntentException) {
                    PayResultMapper.notifyError(payCallback, exp.message)
                }
            } else {
                PayResultMapper.notifyError(payCallback, "Iab error : Resolution is null")
                PayResultMapper.reportVerifyStatus(
                    payEneity,
                    61,
                    "支付授权请求为空。"
                )
            }
        }

        task.addOnFailureListener { e ->
            PayResultMapper.notifyException(payCallback, e)
            PayResultMapper.reportVerifyStatus(
                payEneity,
                61,
                e.message
            )
        }
    }

    /**
     * Runs a login before every purchase. Only a successful login goes on to launchPurchase; a
     * failed one reports code 400000 to the stored callback without any status report.
     */
    private fun requestPurchaseAuth(activity: FragmentActivity, req: PurchaseIntentReq) {
        HuaweiAccountManager.login(activity, object : SuccessListener {
            override fun onSuccess(message: ResultMessage?) {
                launchPurchase(activity, req)
            }

            override fun onFail(message: FailMessage?) {
                PayResultMapper.notifyFailure(
                    payCallback, 400000,
                    "pay auth error."
                )
            }
        })
    }

    /**
     * Parses the purchase result from the returned intent and branches on its return code. Any
     * exception while parsing or handling, including bad purchase JSON, is caught and reported as
     * an error plus status 61.
     */
    fun handlePurchaseActivityResult(activity: FragmentActivity, intent: Intent?) {
        try {
            val payResultInfo = Iap.getIapClient(activity)
                .parsePurchaseResultInfoFromIntent(intent)
            LogUtils.debug(TAG, "onActivityResult " + payResultInfo.returnCode)
            when (val code = payResultInfo.returnCode) {
                // 支付成功
                0 -> {
                    val inAppPurchaseDataStr = payResultInfo.inAppPurchaseData
                    val inAppDataSignature = payResultInfo.inAppDataSignature
                    // validate pay result success
                    val inAppPurchaseData = InAppPurchaseData(inAppPurchaseDataStr)
                    // Return code 0 alone is not accepted. The purchase data must show
                    // purchaseState 0, or kind 2 with purchaseState -1. For example, kind 2 with
                    // state -1 passes on to verification, while kind 0 with state -1 fails.
                    when {
                        inAppPurchaseData.purchaseState == 0 ||
                                (inAppPurchaseData.kind == 2 &&
                                        inAppPurchaseData.purchaseState == -1) -> {
                            // Status 60 is reported before the server is asked. verifyPurchase
                            // later reports 65 or 66 once the server answers.
                            PayResultMapper.reportVerifyStatus(
                                payEneity,
                                60,
                                "success"
                            )
                            // 发送给后台验证
                            verifyPurchase(
                                inAppPurchaseDataStr,
                                inAppDataSignature,
                                payCallback
                            )
                        }
                        else -> {
                            PayResultMapper.notifyError(
                                payCallback, "Pay result failed , code = " +
                                        inAppPurchaseData.purchaseState
                            )
                            PayResultMapper.reportVerifyStatus(
                                payEneity,
                                61,
                                "pay failed，code = ${inAppPurchaseData.purchaseState}"
                            )
                        }
                    }
                }
                // 支付失败
                -1 -> {
                    // For orders with priceType 0, owned consumables are queried again, so any
                    // unverified one is sent to the server and consumed in the background.
                    if (payEneity != null && payEneity!!.priceType == 0) {
                        queryPurchasesByType(ProductType.CONSUMABLE)
                    }
                    // The raw return code is passed on as the failure code here, whereas the
                    // cancel branch maps to 200100.
                    PayResultMapper.notifyFailure(
                        payCallback,
                        code,
                        "pay failed"
                    )
                    PayResultMapper.reportVerifyStatus(
                        payEneity,
                        61,
                        "pay failed"
                    )
                }
                // 用户取消
                60000 -> {
                    PayResultMapper.notifyFailure(
                        payCallback,
                        200100,
                        "user cancel !"
                    )
                    PayResultMapper.reportVerifyStatus(
                        payEneity,
                        62,
                        "user cancel !"
                    )
                }
                // 已拥有该商品
                60051 -> {
                    // 消耗商品重新查询
                    if (payEneity != null && payEneity!!.priceType == 0) {
                        // With priceType 0, owned consumables are re-verified and consumed in the
                        // background. The caller is told 400004 with status 63 at once, without
                        // waiting for that work to finish.
                        queryPurchasesByType(ProductType.CONSUMABLE)
                        PayResultMapper.notifyFailure(
                            payCallback,
                            400004,
                            "user already owned !"
                        )
                        PayResultMapper.reportVerifyStatus(
                            payEneity,
                            63,
                            "user already owned !"
                        )
                    } else {
                        // For other price types the owned item is resumed by product id, and its
                        // ResumePurchaseResult becomes a pay success or a failure. Nothing happens
                        // when payEneity is null.
                        payEneity?.run {
                            resumePurchase(productId) { result ->
                                if (result.code == 0) {
                                    // Code 0 of the resume result becomes a success message that
                                    // carries the code as a string, the message and the deliver
                                    // status.
                                    payCallback?.onPaySuccess(
                                        PayResultMessage().apply {
                                            this.code = result.code.toString()
                                            msg = result.message
                                            deliverStatus = result.deliverStatus
                                        }
                                    )
                                } else {
                                    payCallback?.onFail(
                                        FailMessage().apply {
                                            this.code = result.code
                                            this.message = result.message
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                else -> PayResultMapper.notifyFailure(
                    payCallback, code,
                    "pay failed"
                ).also {
                    // Any other return code is forwarded unchanged as the failure code and
                    // reported with status 61.
                    PayResultMapper.reportVerifyStatus(
                        payEneity,
                        61,
                        "pay failed"
                    )
                }
            }
        } catch (ex: Exception) {
            PayResultMapper.notifyError(payCallback, ex.message)
            PayResultMapper.reportVerifyStatus(payEneity, 61, ex.message)
        }
    }

    /**
     * 商品支付
     * @param payParams
     */
    fun startPurchase(
        activity: FragmentActivity,
        payEneity: PayEneity,
        payParams: String,
        callback: PayCallback?
    ) {
        // Both fields are overwritten before anything else, so any later result or failure, even
        // from an earlier purchase, reports against this order and callback.
        this.payEneity = payEneity
        this.payCallback = callback
        try {
            // payEneity has a non-null type, so the run block always executes. developerPayload is
            // read from huaweiiapv3_sign.developerPayload in payParams; a missing key or invalid
            // JSON throws into the catch, which reports status 52.
            payEneity?.run {
                val developerPayload =
                    JSONObject(payParams).getJSONObject("huaweiiapv3_sign").getString("developerPayload")
                // Status 53 is reported after the payload has parsed and before login starts.
                PayResultMapper.reportVerifyStatus(
                    payEneity,
                    53,
                    ""
                )
                // The request is built from the order's product id and price type plus the parsed
                // payload, and it goes through login before being launched.
                requestPurchaseAuth(activity, PurchaseIntentReq().apply {
                    setProductId(payEneity.productId)
                    setPriceType(payEneity.priceType)
                    setDeveloperPayload(developerPayload)
                })
            }
        } catch (e: Exception) {
            PayResultMapper.notifyError(payCallback, e.message)
            PayResultMapper.reportVerifyStatus(payEneity, 52, e.message)
        }
    }

    /**
     * 查询已购清单
     * @param productType
     */
    fun queryProducts(productType: ProductType, callback: QueryPurchasedCallback?) {
        // Lists owned purchases of one type and maps each JSON record to a PurchasedProduct. A
        // record that fails to parse triggers onFailure and is skipped, while the rest are still
        // delivered through onSuccess, so a caller can receive both calls. A null data list
        // produces no callback at all.
        OwnedPurchasesQuery.query(productType, object : ResultCallback {
            override fun onResult(signatureList: List<String>?, purchaseDataList: List<String>?) {
                purchaseDataList?.let { dataList ->
                    val purchasedProducts = ArrayList<PurchasedProduct>()
                    for (dataStr in dataList) {
                        try {
                            val data = InAppPurchaseData(dataStr)
                            purchasedProducts.add(PayResultMapper.toPurchasedProduct(data))
                        } catch (e: JSONException) {
                            // 解析失败，回调失败信息
                            callback?.onFailure(e)
                        }
                    }
                    callback?.onSuccess(purchasedProducts)
                }
            }

            override fun onFailure(ex: Exception) {
                // 查询失败，回调失败信息
                callback?.onFailure(ex)
            }
        })
    }

    /**
     * Receives purchases that the server reports with deliver status 408 during background
     * recovery. It is set by setListener and removed by clearListener.
     */
    private var listener: IapListener? = null
    fun setListener(iapListener: IapListener?) {
        listener = iapListener
    }

    // 静默处理未消耗或者未确认的订单
    private val resuming: AtomicBoolean = AtomicBoolean()

    /**
     * The flag is set before queryAllPurchases starts, and later calls return at once while it
     * stays set. No callback is passed, so results reach only the listener.
     */
    fun startResumePurchases() {
        if (resuming.get()) {
            return
        }
        resuming.set(true)
        queryAllPurchases(null)
    }

    // 静默处理未消耗或者未确认的订单
    fun queryAllPurchases(callback: OwnedPurchasesCallback? = null) {
        // These three lists collect results across the chained queries below. They are read only
        // in the last callback, after all three types have answered.
        val successList = ArrayList<String>()
        val deliverResultList = ArrayList<ResumePurchaseResult>()
        val failedList = ArrayList<String>()
        // 非消耗类型
        queryPurchasesByType(ProductType.UN_CONSUMABLE, callback =  { code0, msg0, successList0, deliverResultList0, failedList0 ->
            if (successList0 != null) {
                // Each query starts the next one only from its callback, so the types run in
                // order: non-consumable, consumable, subscription. The code and message of each
                // step are ignored, and a step that answers with null lists, as the query failure
                // path does, still moves on.
                successList.addAll(successList0)
            }
            if (deliverResultList0 != null) {
                deliverResultList.addAll(deliverResultList0)
            }
            if (failedList0 !== null) {
                failedList.addAll(failedList0)
            }
            // 消耗类型
            queryPurchasesByType(ProductType.CONSUMABLE, callback =  { code1, msg1, successList1, deliverResultList1, failedList1 ->
                if (successList1 != null) {
                    successList.addAll(successList1)
                }
                if (deliverResultList1 != null) {
                    deliverResultList.addAll(deliverResultList1)
                }
                if (failedList1 != null) {
                    failedList.addAll(failedList1)
                }
                // 订阅类型
                queryPurchasesByType(ProductType.SUBSCRIPTION, callback =  { code2, msg2, successList2, deliverResultList2, failedList2 ->
                    if (successList2 != null) {
                        // The last callback reports code 0 and success regardless of the earlier
                        // steps. With a null callback the lists are gathered, but nothing reads
                        // them.
                        successList.addAll(successList2)
                    }
                    if (deliverResultList2 != null) {
                        deliverResultList.addAll(deliverResultList2)
                    }
                    if (failedList2 != null) {
                        failedList.addAll(failedList2)
                    }
                    callback?.onResult(0, "success", successList, deliverResultList, failedList)
                })
            })
        })
    }

    // 静默处理未消耗或者未确认的订单
    fun resumePurchase(skuId: String, callback: SkuCallback?) {
        // When the SDK type check holds and no Huawei account is bound, the resume fails at once
        // without querying.
        if (
            SdkEnvironment.getInstance().isSdkType1(AppUtils.getApp())
            && !AccountComponent.getInstance().isHwAccountBound()
        ) {
            PayResultMapper.postResumeFailure("zenritec not login", callback)
            return
        }
        // The product type is derived from the sku id, so only owned purchases of that type are
        // searched.
        val productType = ProductTypeHelper.getProductType(skuId)
        OwnedPurchasesQuery.query(productType, object : ResultCallback {
            override fun onResult(signatureList: List<String>?, purchaseDataList: List<String>?) {
                var data: String? = null
                var signature: String? = null
                if (purchaseDataList != null) {
                    // Every record is parsed and compared. When several match, the last one wins,
                    // and its signature is read from the same index of signatureList.
                    for (index in purchaseDataList.indices) {
                        val s = purchaseDataList[index]
                        if (skuId == InAppPurchaseData(s).productId) {
                            signature = if (signatureList != null) signatureList[index]
                            else null
                            data = s
                        }
                    }
                }
                // No match means there is nothing to resume, and the callback gets a failure.
                if (data == null) {
                    PayResultMapper.postResumeFailure("no products to resume", callback)
                    return
                }
                // The signature is asserted non-null, so a null signatureList together with a
                // matching record throws inside this query callback.
                verifyPurchase(data, signature!!, object : PayCallback {
                    override fun onPaySuccess(result: PayResultMessage) {
                        // A deliver status of 408 is also pushed to the listener. The callback
                        // gets code 0 together with that status and the sku id.
                        if (result.deliverStatus == 408) {
                            listener?.onIapResult(result)
                        }
                        callback?.onResult(
                            ResumePurchaseResult().also {
                                it.code = 0
                                it.message = "success"
                                it.deliverStatus = result.deliverStatus
                                it.skuId = skuId
                            }
                        )
                    }

                    // A verification failure is passed on as the text of the fail message.
                    override fun onPayFail(failMessage: FailMessage?) {
                        PayResultMapper.postResumeFailure(failMessage.toString(), callback)
                    }
                })
            }

            override fun onFailure(ex: Exception) {
                PayResultMapper.postResumeFailure(ex.toString(), callback)
            }
        })
    }

    // 静默处理未消耗或者未确认的订单
    private fun queryPurchasesByType(productType: ProductType, callback: OwnedPurchasesCallback? = null) {
        // Uses the same bound-account check as resumePurchase, but reports the failure through the
        // IAP failure path to this callback.
        if (
            SdkEnvironment.getInstance().isSdkType1(AppUtils.getApp()) &&
            !AccountComponent.getInstance().isHwAccountBound()
        ) {
            PayResultMapper.postIapFailure("zenritec not login", callback)
            return
        }
        OwnedPurchasesQuery.query(productType, object : ResultCallback {
            override fun onResult(signatureList: List<String>?, purchaseDataList: List<String>?) {
                // The query result is handled inside a posted action, and the batch request is
                // sent from there.
                ThreadManager.postAction {
                    // Only the unverified purchase and signature lists from splitVerified are
                    // used. If the map or the signature list is missing or empty, the query ends
                    // with a no-products failure.
                    val map = HttpMethods.splitVerified(signatureList, purchaseDataList)
                    val unVerifiedPurchaseList = map?.get("unVerifiedPurchaseList")
                    val unVerifiedSignList = map?.get("unVerifiedSignList")
                    // 未验证的记录
                    if (unVerifiedSignList != null && !unVerifiedSignList.isEmpty()) {
                        // The unverified records and their signatures are merged into one request
                        // body for verifyBatch.
                        val sb = PayResultMapper.mergeRequestsJson(
                            unVerifiedPurchaseList,
                            unVerifiedSignList
                        )
                        //发送给后台验证
                        val payService = ApiClient.getClient()
                            .create(PayService::class.java)
                        // Without a bound account, the user id sent is the string 0.
                        val userId = if (
                            AccountComponent.getInstance().isHwAccountBound()
                        ) AccountComponent.getInstance().userId else "0"
                        subscribeWithErrorHandler(
                            payService.verifyBatch(
                                AppInfoHolder.getAppKey(),
                                AppConfig.sdkVersion,
                                DeviceUtils.getDeviceId(),
                                sb,
                                TimeUtils.getTimestamp().toString(),
                                userId
                            ),
                            object : FailableCallback<List<VerifyBatchPurchaseResult>?> {
                                override fun onSuccess(data: List<VerifyBatchPurchaseResult>?) {
                                    // 消耗类型，需要消耗一下。
                                    if (productType == ProductType.CONSUMABLE) {
                                        unVerifiedPurchaseList?.forEach { purchase: String? ->
                                            val inAppPurchaseData = InAppPurchaseData(
                                                purchase
                                            )
                                            consumePurchase(inAppPurchaseData = inAppPurchaseData)
                                        }
                                    }
                                    // 标记已处理
                                    HttpMethods.markSignaturesDone(
                                        unVerifiedSignList
                                    )
                                    // All sent signatures are marked done whatever each item's
                                    // result. The callback then gets code 0 with the succeeded
                                    // ids, resume results and failed ids built from the server
                                    // list.
                                    callback?.onResult(
                                        0,
                                        "success",
                                        PayResultMapper.collectSucceededProductIds(
                                            data
                                        ),
                                        PayResultMapper.collectResumeResults(
                                            data
                                        ),
                                        PayResultMapper.collectFailedProductIds(
                                            data
                                        )
                                    )
                                    // 将 deliver_status 为 408 的订单通知监听者
                                    data?.run {
                                        for (item in this) {
                                            // Each server item with deliver_status 408 is rebuilt
                                            // into a pay result, using the sent purchase list, and
                                            // pushed to the listener.
                                            if (item.deliver_status == 408) {
                                                val pay = PayResultMapper.toPayResult(
                                                    item,
                                                    unVerifiedPurchaseList
                                                )
                                                listener?.onIapResult(pay)
                                            }
                                        }
                                    }
                                }

                                // A failed batch request posts an IAP failure that carries the
                                // fail message's text.
                                override fun onFailure(failMessage: ZenriTecFailMessage) {
                                    PayResultMapper.postIapFailure(
                                        failMessage.toString(),
                                        callback
                                    )
                                }
                            }
                        )
                    } else {
                        // Reached when there are no unverified signatures, including when the
                        // query returned nothing.
                        PayResultMapper.postIapFailure("no products to resume", callback)
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                // A failed query still answers, with code -1 and null lists, which the chain in
                // queryAllPurchases accepts and continues past.
                callback?.onResult(-1, ex.toString(), null, null, null)
            }
        })
    }

    // 取消监听
    fun clearListener() {
        // Clears the listener only when one is set, which ends the same as assigning null.
        listener?.run {
            listener = null
        }
    }

    // 验证并管理订单
    fun verifyPurchase(
        inAppPurchaseDataStr: String,
        inAppPurchaseDataSignature: String,
        callback: PayCallback?
    ) {
        // The purchase JSON is parsed first, so malformed data throws to the caller before any
        // request is made. Its country is sent along with the raw data and signature.
        val data = InAppPurchaseData(inAppPurchaseDataStr)
        // 发送给后台验证
        val apiClient = ApiClient.getClient()
        val payService = apiClient.create(PayService::class.java)
        // An empty user id is sent as 0.
        val userId = AccountComponent.getInstance().userId
        subscribeWithErrorHandler(
            payService.verifyIap(
                AppInfoHolder.getAppKey(),
                inAppPurchaseDataStr,
                inAppPurchaseDataSignature,
                data.country,
                if (TextUtils.isEmpty(userId)) "0" else userId
            ),
            object : FailableCallback<VerifyHuaweiIap> {
                override fun onSuccess(iap: VerifyHuaweiIap?) {
                    // Status 65 is reported against the shared payEneity field, which holds the
                    // last order started or null, whichever path called this method.
                    PayResultMapper.reportVerifyStatus(payEneity, 65, null)
                    // 标记为已处理
                    HttpMethods.markSignaturesDone(listOf(inAppPurchaseDataSignature))
                    // Kind 0 is consumed before success is reported, so the callback hears success
                    // only after consumption. Other kinds report success right away with the
                    // server's answer.
                    if (data.kind == 0) {
                        // 消耗类型，需要消耗一下。
                        consumePurchase(
                            payEneity,
                            data,
                            callback
                        )
                    } else {
                        callback?.onPaySuccess(PayResultMapper.toPayResultFromIap(data, iap, inAppPurchaseDataStr))
                    }
                }

                // A server failure reports status 66, leaves the signature unmarked and does not
                // consume the item.
                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    // verify failed
                    PayResultMapper.notifyError(callback, failMessage.message)
                    PayResultMapper.reportVerifyStatus(payEneity, 66, failMessage.message)
                }
            }
        )
    }

    // 消耗指定类型下的所有已购商品
    fun consumeOwnedPurchases(productType: ProductType) {
        // Consumes every owned purchase of the type without verifying or reporting anything, and a
        // query failure is ignored.
        OwnedPurchasesQuery.query(productType, object : ResultCallback {
            override fun onResult(signatureList: List<String>?, purchaseDataList: List<String>?) {
                purchaseDataList?.forEach { purchase ->
                    consumePurchase(inAppPurchaseData = InAppPurchaseData(purchase))
                }
            }

            override fun onFailure(ex: Exception) {
            }
        })
    }

    /**
     * Consumes by purchase token using the application context, so no activity is needed. A
     * nonzero return code reports failure with status 67; return code 0 reports status 68 and
     * notifies the callback only when one is given.
     */
    fun consumePurchase(
        payEneity: PayEneity? = null,
        inAppPurchaseData: InAppPurchaseData,
        callback: PayCallback? = null
    ) {
        val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq().apply {
            purchaseToken = inAppPurchaseData.purchaseToken
        }
        Iap.getIapClient(AppUtils.getApp())
            .consumeOwnedPurchase(consumeOwnedPurchaseReq)
            .addOnSuccessListener { result ->
                if (result.returnCode == 0) {
                    PayResultMapper.reportVerifyStatus(payEneity, 68, "消耗商品成功。")
                    if (callback != null) {
                        PayResultMapper.notifyPaySuccess(inAppPurchaseData, callback)
                    }
                } else {
                    PayResultMapper.notifyFailure(
                        callback,
                        result.returnCode,
                        result.errMsg
                    )
                    PayResultMapper.reportVerifyStatus(payEneity, 67, "消耗商品失败, msg = ${result.errMsg}")
                }
            }
            .addOnFailureListener { e ->
                PayResultMapper.notifyException(callback, e)
                PayResultMapper.reportVerifyStatus(payEneity, 67, "消耗商品失败, msg = ${e.message}")
            }
    }

    /**
     * Through ThreadManager.postMain, checks the IAP environment with the activity and only then
     * queries product details. A failed check passes its code and message to onQueryFailed.
     */
    fun authorizeAndQueryProducts(
        activity: FragmentActivity,
        productNos: List<String>,
        productType: ProductType,
        listener: PayListener?
    ) {
        ThreadManager.postMain {
            IapLoginHelper.checkEnvReady(
                activity,
                object : SuccessListener {
                    override fun onSuccess(message: ResultMessage?) {
                        ProductInfoQuery.queryProducts(activity, productNos, productType, listener)
                    }

                    override fun onFail(message: FailMessage) {
                        listener?.onQueryFailed(
                            message.code,
                            message.message
                        )
                    }
                }
            )
        }
    }

    // 订阅详情页
    fun openSubscribeActivity(activity: Activity?, productId: String?) {
        // Works like openIapActivity but uses type 3 with the product id, and nothing happens
        // without a bound account.
        if (!AccountComponent.getInstance().isHwAccountBound()) return
        val req = StartIapActivityReq().apply {
            type = 3
            subscribeProductId = productId
        }
        Iap.getIapClient(activity)
            .startIapActivity(req)
            .addOnSuccessListener { result ->
                if (result == null)
                    return@addOnSuccessListener
                result.startActivity(activity)
            }
            .addOnFailureListener { e -> e.printStackTrace() }
    }
}
