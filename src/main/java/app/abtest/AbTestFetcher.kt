/*
 * Fetches A/B-test configuration from a remote endpoint off the caller's thread and hands it back
 * as a JSON string. fetchConfig posts the work through ThreadManager, and fetchSynchronized holds
 * a single lock while doFetch builds, signs and dispatches one request at a time. FetchCallback
 * turns the response into the caller's string and records a statistics event for every outcome.
 * The API client is built lazily, so its base URL is fixed by the SDK environment at first use.
 */
package app.abtest

import com.google.gson.Gson
import com.zenritec.sdk.lib.abtest.net.IHABTestNetBean
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import app.abtest2.ABTestApi
import app.http.subscribeDirect
import app.network2.ApiClient
import callback.FailableCallback
import sign.RequestSigner
import statistics.StatisticsManager
import java.util.TreeMap

object AbTestFetcher {

    /**
     * Because of lazy, createClient runs once on first access, and later changes to the SDK
     * environment do not change the base URL.
     */
    val client: ApiClient by lazy {
        createClient()
    }

    /**
     * Guards doFetch so that concurrent fetchConfig calls build and submit their requests one
     * after another.
     */
    private val lock = Any()

    private fun fetchSynchronized(
        userId: String?,
        result: (String) -> Unit
    ) {
        synchronized(lock) {
            doFetch(userId, result)
        }
    }

    private fun doFetch(
        userId: String?,
        result: (String) -> Unit
    ) {
        StatisticsManager.getInstance().setAccount("1002401")

        // TreeMap keeps the keys in alphabetical order, so the signer and the request always see
        // the parameters in the same order.
        val request: MutableMap<String, String> = TreeMap()
        val appConfig = AppConfig
        request["appid"] = appConfig.appId
        request["deviceid"] = DeviceUtils.getDeviceId()
        // Anonymous fetches leave out the uid key rather than sending an empty value.
        if (userId != null) {
            request["uid"] = userId
        }
        request["platform"] = "android"
        request["appversion"] = DeviceUtils2.getAppVersion()
        request["sdkversion"] = appConfig.sdkVersion
        request["app_channel"] = appConfig.channel
        request["timestamp"] = TimeUtils.getTimestamp().toString()
        request["group_id"] = DeviceUtils.getGroupId()
        // The signature covers only the entries added above, so any new parameter must be put in
        // before this line or it will not be signed.
        request["sign"] = RequestSigner.sign(false, request, appConfig.appSecret)

        // A fresh ABTestApi service is created from the shared client on every fetch.
        subscribeDirect(
            client.create(ABTestApi::class.java).compute(request),
            FetchCallback(result)
        )
    }

    private fun createClient(): ApiClient {
        return ApiClient.create(
            "ih_sdk_statistics", AppConfig.isDebuggable,
            if (SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())) "https://api.domestic.example" else "https://abtest.overseas.example/"
        )
    }

    /**
     * Returns at once; result is called later only when the request succeeds.
     */
    fun fetchConfig(
        userId: String?,
        result: (String) -> Unit
    ) {
        ThreadManager.postAction {
            fetchSynchronized(userId, result)
        }
    }

    private class FetchCallback(
        private val result: (String) -> Unit
    ) : FailableCallback<List<IHABTestNetBean>?> {

        /**
         * A null or empty list gives the caller "", so the stored config is cleared, and a code
         * "0" event is still tracked.
         */
        override fun onSuccess(result: List<IHABTestNetBean>?) {
            if (result.isNullOrEmpty()) {
                this.result.invoke("")
                StatisticsManager.getInstance().trackEventWithParams(
                    "1002402",
                    mapOf("code" to "0", "message" to "")
                )
            } else {
                // The statistics event carries a filtered, non-test view that keeps only entries
                // with an id, resource or policy set.
                val json = Gson().toJson(result)
                this.result.invoke(json)
                StatisticsManager.getInstance().trackEventWithParams(
                    "1002402",
                    mapOf(
                        "code" to "0",
                        "message" to "",
                        "abconfig" to AbTestManager.filterConfig(Gson().toJson(result), false)
                    )
                )
            }
        }

        /**
         * result is not called here, so AbTestManager keeps its previous config, and only the
         * failure code and message are reported.
         */
        override fun onFailure(failMessage: ZenriTecFailMessage) {
            StatisticsManager.getInstance().trackEventWithParams(
                "1002402", mapOf(
                    "code" to failMessage.code,
                    "message" to failMessage.message
                )
            )
        }
    }
}
