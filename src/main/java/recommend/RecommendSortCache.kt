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

    /** The list the recommend screen last showed, in its display order. */
    @Volatile
    var lastSortedList: List<RecommandBean.En>? = null

    /** The cached list in display order (see RecommendExposureManager), kept as lastSortedList. */
    @JvmStatic
    fun getSortedList(): List<RecommandBean.En>? {
        val list = RecommendExposureManager.getSortedRecommendList()
        lastSortedList = list
        return list
    }

    /** The app ids of a list, in its order, as the events report a sort. */
    fun toEventList(list: List<RecommandBean.En>): List<Int> = list.map { it.appid }
}
