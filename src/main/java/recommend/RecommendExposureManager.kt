/*
 * Measures how long each recommended app stays visible in a RecyclerView, reports those durations
 * and clicks, and orders the cached recommendation list for display. Visibility is sampled by
 * collectExposureAsync, which opens a timer for each newly exposed item and moves the time of
 * items that left into exposureList. reportExposureAsync then flushes the items still open and
 * sends exposureList with clickList. When inverse exposure is on, it also stamps those items with
 * a time and their position in RecommendSortCache.lastSortedList, and saves them.
 * getSortedRecommendList reads those stamps back to build the next display order.
 */
package recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.ListUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView
import comparison.NumberCompare
import app.market.ClickSource
import recommendstore.RecommendCache as RecommendDataStore
import exposure.ViewExposureHelper
import java.util.ArrayList
import java.util.Collections

/**
 * Recommendation exposure manager.
 */
object RecommendExposureManager {
    /**
     * When true, reportExposure stamps exposed or clicked items with lastExposureTime and records
     * their position from RecommendSortCache.lastSortedList.
     */
    var inverseExposed = false
    /**
     * Threshold that a summed exposureDuration must reach before markExposedItems stamps the item;
     * setExposureConfig sets it, and it is compared in the same units as the differences of
     * TimeUtils.getCurrentTime().
     */
    var exposureSecond = 5

    /**
     * Views counted as exposed right now, holding at most one per appid; each one's bean carries
     * the start time of its open timer.
     */
    private var appearedList: MutableList<View> =
        Collections.synchronizedList(arrayListOf())
    /**
     * Closed exposure intervals, one bean per appid, summed across samples until reportExposure
     * clears the list.
     */
    @Volatile
    private var exposureList: MutableList<RecommandBean.En> =
        Collections.synchronizedList(arrayListOf())
    /**
     * Beans clicked since the last report; markExposedItems stamps them whatever their exposure
     * duration.
     */
    private var clickList: MutableList<RecommandBean.En> = Collections.synchronizedList(arrayListOf())

    /**
     * Every public entry point hands its work to RecommendTaskRunner, so the lists are changed
     * there and not on the caller's thread.
     */
    fun collectExposureAsync(recyclerView: RecyclerView) {
        RecommendTaskRunner.execute(Runnable { collectAppearedRecommends(recyclerView) })
    }

    fun resetExposureTimesAsync() {
        RecommendTaskRunner.execute(Runnable { resetExposureTimes() })
    }

    fun reportExposureAsync() {
        RecommendTaskRunner.execute(Runnable { reportExposure() })
    }

    /**
     * Tracks items that became visible and flushes the exposure of items no longer visible.
     */
    private fun collectAppearedRecommends(recyclerView: RecyclerView) {
        try {
            // The same 0.7f threshold is passed to getVisibleViews and to both isViewExposed
            // checks, so the collecting and closing steps agree on what counts as exposed.
            val appearedRecommendList = ViewExposureHelper.instance.getVisibleViews(recyclerView,
                0.7f
            )
            appearedRecommendList?.let { newAppearedRecommends ->
                for (view in newAppearedRecommends) {
                    val recommend = getRecommendBean(view)
                    // Items are matched by appid, not by View identity, so a recycled view that
                    // shows an app already being timed does not open a second timer.
                    val hasAddedView = appearedList.firstOrNull { item ->
                        getRecommendBean(item).appid == recommend.appid
                    }
                    if (hasAddedView == null && ViewExposureHelper.instance.isViewExposed(
                            view,
                            0.7f
                        )
                    ) {
                        // The start time is stamped only when the item first enters appearedList,
                        // so repeated samples while it stays visible don't restart its timer.
                        getRecommendBean(view).startExposureTime = TimeUtils.getCurrentTime()
                        appearedList.add(view)
                    }
                }
            }
            val newDisappearedList = arrayListOf<View>()
            for (view in appearedList) {
                var isExposuring = false
                appearedRecommendList?.let { newAppearedRecommends ->
                    for (newView in newAppearedRecommends) {
                        val hasSameView =
                            getRecommendBean(view).appid == getRecommendBean(newView).appid
                        // A tracked view stays open if any view in the current sample with the
                        // same appid passes the exposure check.
                        if (hasSameView &&
                            ViewExposureHelper.instance.isViewExposed(
                                newView,
                                0.7f
                            )
                        ) {
                            isExposuring = true
                        }
                    }
                }
                if (!isExposuring) {
                    // An item that is no longer exposed has its elapsed time since
                    // startExposureTime moved into exposureList.
                    accumulateExposure(getRecommendBean(view))
                }
                if (isExposuring) {
                    newDisappearedList.add(view)
                }
            }
            appearedList = newDisappearedList
        } catch (e: Throwable) {
        }
    }

    private fun resetExposureTimes() {
        // Clears lastExposureTime on both the en and cn lists and persists them, so no item keeps
        // a stamp from an earlier exposure.
        val bean = RecommendDataStore.instance.bean
        bean?.result?.en?.forEach {
            it.lastExposureTime = 0
        }
        bean?.result?.cn?.forEach {
            it.lastExposureTime = 0
        }
        bean?.let {
            RecommendDataStore.instance.saveBean(it)
        }
    }

    /**
     * Cache the exposure duration in the list.
     * Remove the view after refreshing.
     */
    private fun reportExposure() {
        try {
            // Closes every open timer first, so items still on screen are counted in this report
            // as well.
            appearedList.forEach {
                accumulateExposure(getRecommendBean(it))
            }
            appearedList.clear()
            // Both lists are reported before the inverse-exposure block, which reads them; they
            // are cleared only at the end.
            IHRecommendEventUtils.reportExposure(exposureList, clickList)
            IHRecommendEventUtils.reportDisplayTime(exposureList)
            exposureList.forEach {
                LogUtils.d("exposureRecommend", "${it.app_name}:${it.exposureDuration}")
            }
            if (inverseExposed) {
                val currentBean = RecommendDataStore.instance.bean
                val currentTime = TimeUtils.getCurrentTime()
                // Stamps the stored bean's en and cn lists with one shared time, so every item
                // marked in this report carries the same lastExposureTime.
                currentBean?.result?.en = markExposedItems(currentBean.result?.en, currentTime)
                currentBean?.result?.cn = markExposedItems(currentBean.result?.cn, currentTime)

                val lastSortedRecommend = RecommendSortCache.lastSortedList
                // Assign positions in the cached order.
                currentBean?.result?.en?.forEachIndexed { position, item ->
                    lastSortedRecommend?.forEachIndexed { index, cacheItem ->
                        if (item.appid == cacheItem.appid) {
                            // Records the item's position in the last displayed order; an item
                            // missing from lastSortedList keeps its earlier lastExposureSortIndex.
                            currentBean.result?.en?.get(position)?.lastExposureSortIndex = index
                        }
                    }
                }
                currentBean?.result?.cn?.forEachIndexed { position, item ->
                    lastSortedRecommend?.forEachIndexed { index, cacheItem ->
                        if (item.appid == cacheItem.appid) {
                            currentBean.result?.cn?.get(position)?.lastExposureSortIndex = index
                        }
                    }
                }
                currentBean?.let {
                    RecommendDataStore.instance.saveBean(it)
                }
            }
            // Clearing happens after saving, so the next report starts from empty lists; if
            // anything above throws, the lists are kept and are reported again next time.
            exposureList.clear()
            clickList.clear()
        } catch (e: Throwable) {
        }
    }

    /**
     * Accumulate the exposure duration of an item.
     */
    private fun accumulateExposure(recommend: RecommandBean.En) {
        // If the appid already has an entry, the new interval is added to it. For example, 3 plus
        // a new interval from 10 to 14 gives 7.
        try {
            val hasAddedView = exposureList.firstOrNull { item ->
                item.appid == recommend.appid
            }
            hasAddedView?.let {
                val index = exposureList.indexOf(hasAddedView)
                exposureList[index].exposureDuration += (TimeUtils.getCurrentTime() - recommend.startExposureTime)
                return
            }
            // The first interval for an appid puts this bean into exposureList and resets its
            // start time to 0.
            recommend.exposureDuration = TimeUtils.getCurrentTime() - recommend.startExposureTime
            recommend.startExposureTime = 0
            exposureList.add(recommend)
        } catch (e: Throwable) {
        }
    }

    /**
     * Stamps items exposed long enough or clicked with the given time and resets their durations.
     */
    private fun markExposedItems(
        items: ArrayList<RecommandBean.En>?,
        markTime: Long
    ): ArrayList<RecommandBean.En>? {
        try {
            items?.forEachIndexed { index, item ->
                exposureList.firstOrNull {
                    // Uses the summed duration from exposureList, so several short visible spells
                    // add up toward exposureSecond.
                    it.appid == item.appid && it.exposureDuration >= exposureSecond
                }?.let {
                    items[index].exposureDuration = 0
                    items[index].startExposureTime = 0
                    items[index].lastExposureTime = markTime
                    LogUtils.d(
                        "lastExposureTime", "${items[index].app_name}:${items[index].lastExposureTime}"
                    )
                }
                // A click alone is enough to stamp the item and zero its counters, whatever its
                // exposure duration.
                clickList.firstOrNull { it.appid == item.appid }?.let {
                    items[index].exposureDuration = 0
                    items[index].startExposureTime = 0
                    items[index].lastExposureTime = markTime
                    LogUtils.d(
                        "lastExposureTime", "${items[index].app_name}:${items[index].lastExposureTime}"
                    )
                }
            }
        } catch (e: Throwable) {
        }
        return items
    }

    fun addClick(recommend: RecommandBean.En) {
        RecommendTaskRunner.execute(Runnable { clickList.add(recommend) })
    }

    private fun getRecommendBean(view: View): RecommandBean.En {
        // Each item view must contain recommend_item with a non-null bean; otherwise this throws,
        // and the caller's try block ends that pass.
        return view.findViewById<RecommendItemView>(R.id.recommend_item).mRecommendBean!!
    }

    fun setExposureConfig(recommend: RecommandBean) {
        // The && stops early, so inv_exposed_second is only unwrapped when inv_exposed is 1. For
        // example, inv_exposed 1 with 0 seconds disables the feature and sets exposureSecond to 0.
        if (recommend.result?.inv_exposed == 1 && recommend.result?.inv_exposed_second!! > 0) {
            inverseExposed = recommend.result?.inv_exposed == 1
            exposureSecond = recommend.result?.inv_exposed_second!!
        } else {
            inverseExposed = false
            exposureSecond = 0
        }
    }

    /**
     * Sort recommended apps by last sort index and last exposure time, then by install state.
     */
    fun getSortedRecommendList(): List<RecommandBean.En>? {
        val recommandBean = RecommendDataStore.instance.bean
        if (recommandBean == null) {
            return null
        }
        if (recommandBean.result == null) {
            return null
        }
        val sortList = arrayListOf<RecommandBean.En>()
        // Any language other than CN reads the en list.
        val lang = AppConfig.language
        val rawList = when (lang) {
            IHLanguageType.CN -> {
                recommandBean.result?.cn!!
            }
            IHLanguageType.EN -> {
                recommandBean.result?.en!!
            }
            else -> {
                recommandBean.result?.en!!
            }
        }
        rawList.forEach {
            LogUtils.d(
                "recommend sort lastExposureSortIndex ${it.app_name}", it.lastExposureSortIndex.toString()
            )
        }
        rawList.forEach {
            LogUtils.d("recommend sort index pre", it.app_name)
        }
        val indexSorted = rawList.sortedWith(SortIndexComparator())
        indexSorted.forEach {
            LogUtils.d("recommend sort index end", it.app_name)
        }
        // Kotlin's sortedWith is stable, so items with equal lastExposureTime keep the order from
        // the sort-index pass.
        val sorted = indexSorted.sortedWith(ExposureTimeComparator())
        sorted.forEach {
            LogUtils.d("recommend sort lastExposureTime end", it.app_name)
        }
        if (ListUtils.isEmpty(sorted)) return sortList
        var index = 0
        sorted.forEach { app ->
            if (recommandBean.result?.inv_installed == 1) {
                if (!DeviceUtils2.isAppInstalled(app.app_scheme)) {
                    // index counts the installed apps appended so far, so this slot is just after
                    // the uninstalled apps already placed. For example, installed A, uninstalled
                    // B, installed C and uninstalled D give B, D, A, C.
                    val position = sortList.size - index
                    app.isInstalled = ClickSource.NOT_INSTALLED
                    sortList.add(position, app)
                } else if (DeviceUtils2.isAppInstalled(app.app_scheme)) {
                    index++
                    app.isInstalled = ClickSource.INSTALLED
                    sortList.add(app)
                }
            } else {
                // Without inv_installed the sorted order is kept, and each app is only labeled
                // with its install state.
                if (DeviceUtils2.isAppInstalled(app.app_scheme)) {
                    app.isInstalled = ClickSource.INSTALLED
                } else {
                    app.isInstalled = ClickSource.NOT_INSTALLED
                }
                sortList.add(app)
            }
        }
        sorted.forEach {
            LogUtils.d("recommend sort install end", it.app_name)
        }
        return sortList
    }

    /**
     * Orders beans by their lastExposureTime stamp, which reportExposure writes through
     * markExposedItems.
     */
    private class ExposureTimeComparator : Comparator<RecommandBean.En> {
        override fun compare(o1: RecommandBean.En, o2: RecommandBean.En): Int {
            return NumberCompare.compare(o1.lastExposureTime, o2.lastExposureTime)
        }
    }

    /**
     * Orders beans by lastExposureSortIndex, the position that reportExposure saved from the last
     * displayed list.
     */
    private class SortIndexComparator : Comparator<RecommandBean.En> {
        override fun compare(o1: RecommandBean.En, o2: RecommandBean.En): Int {
            return NumberCompare.compare(o1.lastExposureSortIndex, o2.lastExposureSortIndex)
        }
    }
}
