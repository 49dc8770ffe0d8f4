/*
 * Holds a version string and a list of mall banners; both may be null.
 */
package com.zenritec.sdk.module.mall

import androidx.annotation.Keep

@Keep
data class BannerResultBean(
    var version: String?,
    var data: List<BannerMallBean>?
)
