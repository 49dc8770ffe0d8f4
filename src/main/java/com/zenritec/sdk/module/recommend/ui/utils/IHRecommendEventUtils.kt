/*
 * Builds and sends recommendation analytics events through StatisticsManager, each under its own
 * fixed event id. The shared recommendApps list holds the displayed order, and the sort report,
 * the display-time report and getEventParams all read it. While it is null the sort report sends
 * nothing and the common parameters are empty. Every event merges in getEventParams, which adds
 * the cached server sort result from RecommendDataStore. The post methods and reportAppClick hand
 * their work to ThreadManager.post, while reportExposure and reportDisplayTime run on the caller's
 * thread.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import androidx.annotation.Keep
import recommendstore.RecommendCache as RecommendDataStore
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import recommendtype.RecommendSource
import recommend.RecommendExposureManager
import recommend.RecommendSortCache as RecommendSortHolder
import statistics.StatisticsManager
import org.json.JSONObject

object IHRecommendEventUtils {

    /**
     * Displayed apps in display order; it is not assigned anywhere in this object.
     */
    var recommendApps: List<RecommandBean.En>? = null


    fun postSortAppsInfo() {
        ThreadManager.post {
            reportSortAppsInfo()
        }
    }

    /**
     * 上报app排序信息
     */
    fun reportSortAppsInfo() {
        try {
            // A null list means nothing is reported; the surrounding catch prints any exception
            // instead of letting it escape into the posted task.
            val list = recommendApps ?: return
            val isCN: Boolean = AppConfig.language === IHLanguageType.CN
            // lang is 0 for CN and 1 for any other language.
            val langType: Int = (if (isCN) 0 else 1)
            val paramMaps = HashMap<String, Any>()
            paramMaps["lang"] = langType
            val langRegionType = AppConfig.regionType.value
            paramMaps["langregion"] = langRegionType
            val appsObject = JSONObject()
            for (recommendAp in list) {
                // Here 0 means installed and 1 means not installed, the reverse of
                // origin_sort_apps; an installed app with appid 12 adds "12":0.
                val isInstalled = if (DeviceUtils2.isAppInstalled(
                        recommendAp.app_scheme
                    )
                ) 0 else 1
                appsObject.put(recommendAp.appid.toString(), isInstalled)
            }
            // The app map is sent as a JSON string, not as a nested object.
            paramMaps["apps"] = appsObject.toString()
            paramMaps.putAll(getEventParams())
            StatisticsManager.getHolder().trackEventWithParams(
                "1001000",
                paramMaps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun postAppAction(appId: Int, isOpen: Boolean) {
        // The catch covers only the call to ThreadManager.post; an exception inside
        // reportAppAction is thrown later, on the posted task.
        try {
            ThreadManager.post {
                reportAppAction(appId, isOpen)
            }
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    /**
     * 上报app行为
     */
    private fun reportAppAction(appId: Int, isOpen: Boolean) {
        val paramMaps = HashMap<String, Any>()
        paramMaps["appid"] = appId
        // action is 1 for an open and 0 for anything else.
        if (isOpen) {
            paramMaps["action"] = 1
        } else {
            paramMaps["action"] = 0
        }
        paramMaps.putAll(getEventParams())
        StatisticsManager.getHolder().trackEventWithParams(
            "1001001",
            paramMaps
        )
    }

    fun reportAppClick(recommendType: RecommendSource, selectApp: RecommandBean.En) {
        ThreadManager.post {
            reportRecommendClick(selectApp, recommendType)
        }
    }

    /**
     * 上报app点击行为
     */
    private fun reportRecommendClick(recommend: RecommandBean.En, type: RecommendSource) {
        val paramMaps = HashMap<String, Any>()
        paramMaps["appid"] = recommend.appid.toString()
        // action carries the entry's own isInstalled value unchanged.
        paramMaps["action"] = recommend.isInstalled
        paramMaps.putAll(getEventParams())
        // Only the OLD and NEW sources send an event, each under its own event id; any other
        // source sends nothing.
        if (type === RecommendSource.OLD) {
            StatisticsManager.getHolder().trackEventWithParams(
                "1001002",
                paramMaps
            )
        } else if (type === RecommendSource.NEW) {
            StatisticsManager.getHolder().trackEventWithParams(
                "1001008",
                paramMaps
            )
        }
    }

    fun reportExposure(
        exposureApps: List<RecommandBean.En>,
        clickApps: List<RecommandBean.En>
    ) {
        val paramMaps = HashMap<String, Any>()
        val exposedApps = ArrayList<IHExposedAppEventBean>()
        for (en in exposureApps) {
            // Apps shown for at least RecommendExposureManager.exposureSecond count as exposed
            // (type 1); apps shown for less are left out unless clicked.
            if (en.exposureDuration >= RecommendExposureManager
                    .exposureSecond
            ) {
                //正常曝光
                exposedApps.add(IHExposedAppEventBean(en.appid, 1))
            }
        }
        // A click marks an app that is not in the list as type 2 and turns an existing entry into
        // type 3, appended at the end. If A was shown long enough and clickApps is [A, B] with B
        // never exposed, the list ends as [A:3, B:2].
        for (en in clickApps) {
            val exist = exposedApps.firstOrNull { it.appId == en.appid }
            if (exist == null) {
                //未曝光点击
                exposedApps.add(IHExposedAppEventBean(en.appid, 2))
            } else {
                //点击并曝光
                exposedApps.remove(exist)
                exposedApps.add(IHExposedAppEventBean(en.appid, 3))
            }
        }
        paramMaps["exposedApps"] = exposedApps
        paramMaps.putAll(getEventParams())
        StatisticsManager.getHolder().trackEventWithParams(
            "1001010", paramMaps
        )
    }

    fun reportDisplayTime(exposureApps: List<RecommandBean.En>) {
        val paramMaps = HashMap<String, Any>()
        val displayAppList = ArrayList<IHAppDisplayTimeEventBean>()
        // One entry for each displayed app, in recommendApps order: its exposureDuration when it
        // appears in exposureApps, else 0. A null recommendApps sends an empty list, and displayed
        // [A, B] with only A exposed for 4 gives A:4, B:0.
        recommendApps?.forEach { en ->
            val exist = exposureApps.firstOrNull { it.appid == en.appid }
            if (exist == null) {
                //未曝光
                displayAppList.add(IHAppDisplayTimeEventBean(en.appid, 0))
            } else {
                displayAppList.add(IHAppDisplayTimeEventBean(en.appid, exist.exposureDuration))
            }
        }
        paramMaps["apps"] = displayAppList
        paramMaps.putAll(getEventParams())
        displayAppList.forEach { b ->
            LogUtils.d("DisplayRecommendEvent ${b.appId}", b.displayTime.toString())
        }
        StatisticsManager.getHolder().trackEventWithParams(
            "1001011", paramMaps
        )
    }


    /**
     * Returns an empty map when recommendApps, the cached bean or its result is missing, so events
     * then carry only their own keys.
     */
    private fun getEventParams(): HashMap<String, Any> {
        val paramMaps = HashMap<String, Any>()
        val list = recommendApps ?: return paramMaps
        val instance = RecommendDataStore.getInstance().getBean() ?: return paramMaps
        val result = instance.result ?: return paramMaps
        // display_sort_result is the order actually shown and server_sort_result is the server's
        // order; both pass through RecommendSortHolder.toEventList.
        paramMaps["display_sort_result"] = RecommendSortHolder.toEventList(list)
        // 原始数据附带是否安装
        val origin = ArrayList<IHOriginSortAppEventBean>()
        for (en in result.origin_sort_result) {
            val isInstalled = if (DeviceUtils2.isAppInstalled(en.app_scheme)) 1 else 0
            origin.add(IHOriginSortAppEventBean(en.appid, isInstalled))
        }
        paramMaps["origin_sort_apps"] = origin
        paramMaps["server_sort_result"] =
            RecommendSortHolder.toEventList(result.server_sort_result)
        // The remaining keys copy the cached result's fields unchanged.
        paramMaps["sort_type"] = result.sort_type
        paramMaps["sort_index"] = result.sort_index
        paramMaps["policy_id"] = result.policy_id
        paramMaps["is_inv"] = result.is_inv
        paramMaps["inv_id"] = result.inv_id
        paramMaps["group_code"] = result.group_code
        paramMaps["publish_version"] = result.publish_version
        return paramMaps
    }

    @Keep
    data class IHAppDisplayTimeEventBean(
        val appId: Int,
        val displayTime: Long
    )

    /**
     * exposedType is 1 for exposed, 2 for clicked without exposure and 3 for exposed and clicked,
     * as set in reportExposure.
     */
    @Keep
    data class IHExposedAppEventBean(
        val appId: Int,
        val exposedType: Int
    )

    @Keep
    data class IHOriginSortAppEventBean(
        val appId: Int,
        // 是否安装 1 => 安装 0 => 未安装
        val installed: Int
    )


}
