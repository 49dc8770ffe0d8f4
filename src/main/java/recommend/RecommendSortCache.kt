package recommend

import com.zenritec.sdk.module.recommend.bean.RecommandBean
import app.storage.SpStorage

/**
 * Persists the latest recommendation sort order.
 */
object RecommendSortCache {
    const val sortTag = "NEWEST_RECOMMEND_SORT_TAG"

    fun getSortTag(): String {
        return SpStorage.getInstance().decodeString(sortTag)
    }

    /**
     * Joins appids with a trailing dash: ids 3 and 7 give "3-7-"; an empty list gives "".
     */
    fun buildSortString(recommendList: List<RecommandBean.En>): String {
        var sortString: String = ""
        recommendList.forEach {
            sortString += it.appid.toString() + "-"
        }
        return sortString
    }

    fun saveSortString(sortString: String) {
        SpStorage.getInstance().encodeString(sortTag, sortString)
    }
}
