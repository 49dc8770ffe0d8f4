/*
 * Carries one purchase's data and signature, either of which may be null.
 */
package com.zenritec.library.accountsdk.huawei.model

import androidx.annotation.Keep

@Keep
data class VerifyBatchPurchaseRequest(
    var purchase_data: String?,
    var purchase_sign: String?
)
