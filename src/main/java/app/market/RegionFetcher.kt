/*
 * Fetches the device's region settings from PlatformApi and copies them into AppConfig, with at
 * most one request in flight at a time. fetchRegion claims the fetching flag, then posts
 * requestRegion through ThreadManager; RegionCallback handles the reply. A changed non-empty
 * areacode or region is stored and tracked as a statistics event. The listener then receives
 * onRegion for a non-empty region, or onDone otherwise. The flag is cleared on both success and
 * failure.
 */
package app.market

import app.http.subscribeListener
import callback.FailableCallback
import android.text.TextUtils
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.platform.model.CheckRegion
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import statistics.StatisticsManager
import java.util.concurrent.atomic.AtomicBoolean
import api.PlatformApi
import location.RegionListener

/**
 * 拉取地区设置
 */
object RegionFetcher {
    /**
     * This is true while a request is outstanding; compareAndSet lets only one caller start a
     * request.
     */
    var fetching: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun fetchRegion(callback: RegionListener?) {
        // A call made while a request is pending gets onDone right away and never sees that
        // request's region.
        if (!fetching.compareAndSet(false, true)) {
            //如果在拉取状态，不处理，直接回调
            callback?.onDone()
            return
        }
        LogUtils.logMessage("fetch region --->")
        ThreadManager.postAction { requestRegion(callback) }
    }

    private fun requestRegion(callback: RegionListener?) {
        PlatformApi.getInstance().checkRegion().subscribeListener(RegionCallback(callback))
    }

    private class RegionCallback constructor(private val listener: RegionListener?) : FailableCallback<CheckRegion> {
        override fun onSuccess(region: CheckRegion?) {
            if (null != region) {
                //存储并更新数据
                if (!TextUtils.isEmpty(region.areacode)) {
                    // The event is tracked only when the stored value actually changes, so a
                    // repeated identical response records nothing.
                    if (AppConfig.userId != region.areacode) {
                        AppConfig.userId = region.areacode
                        LogUtils.logWithTag("Statistics_Log", "[field areacode changed]")
                        StatisticsManager.getInstance().trackCustom("1000006", null, null)
                    }
                }
                if (!TextUtils.isEmpty(region.region)) {
                    // This is the same change-only rule as areacode, here applied to region stored
                    // in AppConfig.deviceToken.
                    if (AppConfig.deviceToken != region.region) {
                        AppConfig.deviceToken = region.region
                        LogUtils.logWithTag("Statistics_Log", "[field region changed]")
                        StatisticsManager.getInstance().trackCustom("1000006", null, null)
                    }
                    // onRegion fires only for a non-empty region; without one the listener gets
                    // onDone.
                    if (null != listener) {
                        //回调拉取地区
                        listener.onRegion(region.region)
                    }
                } else {
                    listener?.onDone()
                }
            } else {
                listener?.onDone()
            }
            // The flag is cleared only after the listener has run, so a fetchRegion call made from
            // inside onRegion or onDone is treated as a duplicate.
            fetching.set(false)
        }

        override fun onFailure(failMessage: ZenriTecFailMessage) {
            // On failure the flag is cleared before onDone, so a retry from onDone can start a new
            // request.
            fetching.set(false)
            listener?.onDone()
        }
    }
}
