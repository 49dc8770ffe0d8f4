/*
 * Decides whether a device id check is needed and then sends the device info report. checkDeviceId
 * uses the report state cached in DeviceIdStore when there is one; otherwise it asks
 * DeviceIdCheckService and caches a non-null answer. In both cases a false state with a valid id,
 * outside the two SDK types, is tracked with the old id, and then scheduleReport runs.
 * reportDeviceInfo is the only sender, and the reporting flag keeps it to one request at a time.
 */
package device

import android.content.Context
import android.os.Bundle
import broadcast.LocalBroadcastHelper
import app.http.subscribeListener
import app.http.subscribeWithErrorHandler
import app.network.SafeInfo
import app.network2.ApiClient
import app.report.AdClientInfoService
import app.report.DeviceIdCheckService
import router.RouterCallback
import app.store.DeviceIdStore
import callback.FailableCallback
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.AppInfoHolder
import com.zenritec.sdk.lib.utils.ChannelUtils
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import oaid.OaidComponent
import statistics.StatisticsManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DeviceIdReporter - device id check and one-time device info report.
 *
 * Behavior:
 * - Reports at once when the OAID component returns a value, otherwise waits for the
 *   "ih_sdk_oaid_report" router event; a task posted for 60s later also triggers a report attempt
 * - Marks the device as reported only on success; a failed report may be attempted again
 */
object DeviceIdReporter {

    /**
     * Taken by the first reportDeviceInfo call that gets past it, and cleared only when the
     * request fails. After a success it stays set, so later triggers do nothing.
     */
    private val reporting = AtomicBoolean(false)

    fun checkDeviceId(context: Context) {
        if (DeviceIdStore.hasReported(context)) return
        val state = DeviceIdStore.getReportState()
        // Null means no answer is cached yet. A cached state skips the server call and goes
        // straight to tracking and scheduling.
        if (state != null) {
            if (!state) {
                val deviceId = DeviceUtils.getDeviceId()
                if (DeviceUtils.isValid(deviceId)
                    && !SdkEnvironment.getInstance().isSdkType2(AppUtils.getApp())
                    && !SdkEnvironment.getInstance().isSdkType3(AppUtils.getApp())
                ) {
                    StatisticsManager.getInstance()
                        .trackTimed("1000103", hashMapOf("old" to deviceId))
                }
            }
            scheduleReport(context)
            return
        }
        // On failure or a null answer nothing is stored or scheduled here, so a later
        // checkDeviceId call asks the server again.
        ApiClient.client().create(DeviceIdCheckService::class.java).checkDeviceId(AppConfig.sdkVersion, SafeInfo.getAndroidId(), DeviceUtils.getDeviceId(), TimeUtils.currentTime().toString()).subscribeWithErrorHandler(
            object : FailableCallback<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    if (data != null) {
                        DeviceIdStore.setReportState(data)
                        if (!data) {
                            val deviceId = DeviceUtils.getDeviceId()
                            if (DeviceUtils.isValid(deviceId)
                                && !SdkEnvironment.getInstance().isSdkType2(AppUtils.getApp())
                                && !SdkEnvironment.getInstance().isSdkType3(AppUtils.getApp())
                            ) {
                                StatisticsManager.getInstance()
                                    .trackTimed("1000103", hashMapOf("old" to deviceId))
                            }
                        }
                        scheduleReport(context)
                    }
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    LogUtils.d("checkDeviceID", failMessage.toString())
                }
            }
        )
    }

    fun scheduleReport(context: Context) {
        // Posted before the OAID check, so a report is attempted after 60 seconds even if neither
        // the immediate call nor the router event fires.
        ThreadManager.postDelayed({
            reportDeviceInfo(context)
        }, 60_000L)
        // Any Throwable while reading the version counts as no version and takes the event-wait
        // branch.
        val sdkVersion = try {
            OaidComponent.obtain().getSdkVersion()
        } catch (e: Throwable) {
            ""
        }
        if (sdkVersion.length > 0) {
            reportDeviceInfo(context)
        } else {
            // Each event calls reportDeviceInfo and ignores the action and bundle. Every
            // scheduleReport call that reaches this branch registers again.
            LocalBroadcastHelper.getInstance().register("ih_sdk_oaid_report", object : RouterCallback {
                override fun routerCallback(action: String, bundle: Bundle?) {
                    reportDeviceInfo(context)
                }
            })
        }
    }

    private fun reportDeviceInfo(context: Context) {
        // getAndSet returns the old value, so only the caller that flips it from false to true
        // goes on.
        if (!reporting.getAndSet(true)) {
            if (DeviceIdStore.hasReported(context)) return
            // The version is read again at send time. A Throwable here does not stop the report.
            val sdkVersion = try {
                OaidComponent.obtain().getSdkVersion()
            } catch (e: Throwable) {
                ""
            }
            val adService = ApiClient.client().create(AdClientInfoService::class.java)
            adService.reportAdClientInfo(SafeInfo.getSafeOs(), SafeInfo.getSafeModel(), AppInfoHolder.getUniqueId(), AppConfig.language.value, AppConfig.regionType.value, SafeInfo.getAndroidId(), AppConfig.appName, sdkVersion).subscribeListener(
                object : FailableCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        DeviceIdStore.markReported()
                    }

                    // Clearing the flag lets a later trigger, such as the delayed task or a router
                    // event, try again.
                    override fun onFailure(failMessage: ZenriTecFailMessage) {
                        reporting.set(false)
                    }
                }
            )
        }
    }

}
