package mall

import base.SyncListenerBase
import mall2.BannerCallback
import mall2.SkuCallback

/**
 * The mall: its banners (with their images downloaded) and its promotion.
 */
interface MallService : SyncListenerBase {

    val tag: String

    fun fetchPromotion(hasOfflinePrice: Boolean, iMallFetchPromotionInterface: SkuCallback)

    fun requestBanners(refresh: Boolean, iMallFetchBannerInterface: BannerCallback)

    fun requestCachedBanners(iMallFetchBannerInterface: BannerCallback)
}
