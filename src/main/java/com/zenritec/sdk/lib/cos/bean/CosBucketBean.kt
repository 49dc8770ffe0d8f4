/*
 * Immutable pairing of a bucket name with its host, compared by value.
 */
package com.zenritec.sdk.lib.cos.bean

import androidx.annotation.Keep

@Keep
data class CosBucketBean(
    val host: String,
    val bucket: String,
)
