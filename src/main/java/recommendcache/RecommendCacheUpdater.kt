package recommendcache

import com.zenritec.sdk.module.recommend.bean.RecommandBean
import recommendstore.RecommendCache

/**
 * Stores a newly fetched recommend list over the cached one, keeping each app's local exposure
 * state (last exposure time and sort index) from the cached copy.
 */
object RecommendCacheUpdater {
    @JvmStatic
    fun update(bean: RecommandBean) {
        val cached = RecommendCache.getInstance().getBean()?.result
        val result = bean.result ?: return
        if (cached != null) {
            val old = (cached.cn + cached.en).associateBy { it.appid }
            for (en in result.cn + result.en) {
                val kept = old[en.appid] ?: continue
                en.lastExposureTime = kept.lastExposureTime
                en.lastExposureSortIndex = kept.lastExposureSortIndex
            }
        }
        RecommendCache.getInstance().saveBean(bean)
    }
}
