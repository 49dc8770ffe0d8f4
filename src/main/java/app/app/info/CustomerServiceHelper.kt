/*
 * Builds the online customer service page URL. buildServiceUrl starts from the sorted common
 * parameters, lets caller parameters override them, and picks a base address by SDK environment
 * and product type. It then passes all of this, with the optional JSON extra parameter, to
 * ApiClient.request. Every value is read from global config, device and account singletons at call
 * time, so nothing is cached between calls.
 */
package app.app.info

import account.AccountComponent
import android.text.TextUtils
import app.network.SafeInfo
import app.network2.ApiClient
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.EnvType
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.TreeMap

/**
 * 构建在线客服模块的 url
 */
object CustomerServiceHelper {

    /**
     * 构建基础的 key-value 参数对
     */
    fun buildCommonParams(): TreeMap<String, String> {
        // A TreeMap keeps keys in alphabetical order, so whatever consumes the map sees appid,
        // appversion, deviceid and so on in a fixed order, whatever the insertion order.
        val builder = TreeMap<String, String>()
        builder["appid"] = AppConfig.sdkVersion
        builder["deviceid"] = DeviceUtils.getDeviceId()
        builder["appversion"] = DeviceUtils2.getAppVersion()
        builder["lang"] = AppConfig.language.value
        builder["langregion"] = AppConfig.regionType.value
        // uid is added only when the account is bound; otherwise the key is absent rather than
        // empty.
        if (AccountComponent.getInstance().isHwAccountBound) {
            builder["uid"] = AccountComponent.getInstance().userId.toString()
        }
        builder["timestamp"] = TimeUtils.getTimestamp().toString()
        builder["safeos"] = SafeInfo.getSafeOs()
        builder["safemodel"] = SafeInfo.getSafeModel()
        return builder
    }

    /**
     * Returns an empty map when extraParams is null or empty. Otherwise it returns a one-entry map
     * whose extra key holds the whole map serialized as JSON; the isEmpty check also drops the key
     * if serialization yields an empty string.
     */
    fun <T> buildExtraParams(extraParams: Map<String, T>?): TreeMap<String, String> {
        val result = TreeMap<String, String>()
        val extraParamsJson = if (extraParams != null && extraParams.isNotEmpty())
            JsonUtils.toJson(extraParams)
        else
            ""
        if (!TextUtils.isEmpty(extraParamsJson))
            result["extra"] = extraParamsJson
        return result
    }

    fun getServiceUrl(): String {
        // The first matching SDK environment wins, checked in the order 4, 6, 7, then the default.
        // Each inner when has no else, so adding an EnvType value stops this compiling until every
        // branch handles it. Only the type 7 branch gives DEV and STAGING different hosts.
        val url = when {
            SdkEnvironment.getInstance().isSdkType4(AppUtils.getApp()) -> {
                when (AppConfig.productType) {
                    EnvType.DEV, EnvType.STAGING -> "https://m-test.dev.site-a.example/h5/native/customer_service/index"
                    EnvType.PRODUCT -> "https://m.site-a.example/h5/native/customer_service/index"
                }
            }

            SdkEnvironment.getInstance().isSdkType6(AppUtils.getApp()) -> {
                when (AppConfig.productType) {
                    EnvType.DEV, EnvType.STAGING -> "https://m-test.site-b.example/h5/native/customer_service/index"
                    EnvType.PRODUCT -> "https://m.site-b.example/h5/native/customer_service/index"
                }
            }

            SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp()) -> {
                when (AppConfig.productType) {
                    EnvType.DEV -> "https://m-dev.site-c.example/native/customer_service/"
                    EnvType.STAGING -> "https://m-test.site-c.example/native/customer_service/"
                    EnvType.PRODUCT -> "https://m.site-c.example/native/customer_service/"
                }
            }

            else -> {
                when (AppConfig.productType) {
                    EnvType.DEV, EnvType.STAGING -> "https://m-test.dev.site-d.example/h5/native/customer_service/index"
                    EnvType.PRODUCT -> "https://m1.site-d.example/h5/native/customer_service/index"
                }
            }
        }
        return url
    }

    /**
     * 构建在线客服url
     * @param extraParams 外部扩展内部不关注的参数
     */
    fun <T> buildServiceUrl(urlParams: Map<String, String>?, extraParams: Map<String, T>?): String {
        val builder = buildCommonParams()
        if (urlParams != null) {
            // Caller entries overwrite common ones with the same key; for example, a urlParams
            // lang replaces the configured language. Null values are skipped, so they cannot
            // remove a common key.
            for (key in urlParams.keys) {
                val value = urlParams[key]
                if (value != null)
                    builder[key] = value
            }
        }
        val baseUrl = getServiceUrl()
        val url = ApiClient.request(
            baseUrl,
            builder, buildExtraParams(extraParams), false
        )
        return url
    }

}
