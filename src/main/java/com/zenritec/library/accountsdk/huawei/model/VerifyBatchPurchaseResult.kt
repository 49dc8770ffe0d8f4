/*
 * Holds one purchase's delivery status with its order and product ids.
 */
package com.zenritec.library.accountsdk.huawei.model

import androidx.annotation.Keep

@Keep
data class VerifyBatchPurchaseResult(
    var deliver_status: Int,
    var order_id: String,
    var product_id: String
)
