package com.zenritec.sdk.lib.utils

/**
 * The app's distribution channels: the annotation for a channel value and the app markets an update
 * can be opened in.
 */
object ChannelUtils {

    /**
     * Marks a String that holds the app's channel name.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class CHANNEL

    /**
     * Packages of the app markets, in the order they are tried.
     */
    @JvmStatic
    fun getAllMarkets(): List<String> = listOf(
        "com.huawei.appmarket",
        "com.hihonor.appmarket",
        "com.xiaomi.market",
        "com.heytap.market",
        "com.oppo.market",
        "com.bbk.appstore",
        "com.tencent.android.qqdownloader",
        "com.android.vending"
    )
}
