/*
 * Immutable failure record: an integer code plus an optional message.
 */
package com.zenritec.sdk.lib.cos.bean

import androidx.annotation.Keep

@Keep
data class CosFailMessage(
    val code: Int,
    val message: String?,
)
