/*
 * Holds an immutable width and height pair, kept by the Keep annotation from being removed or
 * renamed during code shrinking.
 */
package com.zenritec.sdk.module.recommend.bean

import androidx.annotation.Keep

@Keep
data class RecommendViewInfo(val width: Int, val height: Int)
