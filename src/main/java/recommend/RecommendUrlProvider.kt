package recommend

import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.module.recommend.R

/**
 * The page the recommend screen's tips button opens (string ih_sdk_recommend_tips_url).
 */
object RecommendUrlProvider {
    @JvmStatic
    fun getUrl(): String = AppUtils.getApp().getString(R.string.ih_sdk_recommend_tips_url)
}
