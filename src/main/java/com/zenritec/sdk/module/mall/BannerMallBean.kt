/*
 * A named group of banners; the banner list may be null.
 */
package com.zenritec.sdk.module.mall

import androidx.annotation.Keep

@Keep
data class BannerMallBean(
    var name: String?,
    var banners: List<BannerDetailBean>?
){
}
