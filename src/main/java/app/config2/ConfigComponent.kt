/*
 * Fetches a remote flag after launch and uses it to render newly created activities in grayscale.
 * initialize registers the activity callbacks and a one-shot broadcast receiver. When that
 * broadcast arrives, fetchBlackConfig runs on a background thread, signs its parameters and writes
 * the server's answer to local storage. onActivityCreated and isFeatureEnabled only read the
 * stored flag, so a newly fetched value applies only to activities created after it is written.
 */
package app.config2

import account.AccountComponent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import app.http.subscribeListener
import app.network2.ApiClient
import app.storage.SpStorage
import broadcast.LocalBroadcastHelper
import callback.FailableCallback
import lifecycle.LifecycleHelper
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.platform.config.IHBlack
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import router.RouterCallback
import sign.RequestSigner
import java.util.TreeMap

/**
 * 配置模块，拉取黑屏配置并保存灰度开关
 */
class ConfigComponent : FeatureToggle {
    /**
     * Local key-value store for GRAY_KEY; only the fetch callback writes it, and isFeatureEnabled
     * and onActivityCreated read it.
     */
    private val grayConfig: SpStorage by lazy {
        SpStorage.getInstance(GRAY_CONFIG_NAME)
    }
    /**
     * HTTP client built on first use; its base address depends on whether SdkEnvironment reports
     * isSdkType7 for the application, and AppConfig.isDebuggable is passed through.
     */
    private val blackConfig: ApiClient by lazy {
        ApiClient.newClient(
            BLACK_CONFIG_NAME,
            AppConfig.isDebuggable,
            if (SdkEnvironment.getInstance()
                .isSdkType7(AppUtils.getApp())
            ) {
                "https://api.domestic.example/"
            } else {
                "https://sdk.platform.example/"
            },
        )
    }

    override fun getLogTag(): String {
        return "IHUIConfigComponent"
    }

    /**
     * Returns the last stored fetch result, or false when nothing has been stored yet.
     */
    override fun isFeatureEnabled(): Boolean {
        return grayConfig.decodeBool(GRAY_KEY, false)
    }

    override fun destroy() {
    }

    /**
     * Without this call no fetch is made and activities are never grayed, whatever is already
     * stored.
     */
    override fun initialize(context: Context) {
        LifecycleHelper.registerCallbacks(context, activityCallbacks)
        LocalBroadcastHelper
            .getInstance()
            .register("ih_launch_dismiss_action",
                object : RouterCallback {
                    override fun routerCallback(eventName: String, bundle: Bundle?) {
                        // 只响应一次，收到后进行注销
                        LocalBroadcastHelper.getInstance().unregister("ih_launch_dismiss_action", this)
                        // The network call is moved off the broadcast thread, and the stored flag
                        // changes only when the request later succeeds.
                        ThreadManager.postBackgroundAction { fetchBlackConfig() }
                    }
                },
            )
    }

    /**
     * 获取当前的黑屏配置
     */
    private fun fetchBlackConfig() {
        // 请求参数，按key排序后签名
        val extraDynamicParams: MutableMap<String, String> = TreeMap()
        // The TreeMap keeps keys sorted, so the signer sees appid, deviceid, platform, region,
        // timestamp in that order, whatever the insertion order.
        extraDynamicParams["appid"] = AppConfig.sdkVersion
        extraDynamicParams["deviceid"] = DeviceUtils.getDeviceId()
        extraDynamicParams["platform"] = "android"
        extraDynamicParams["timestamp"] = TimeUtils.currentTime().toString()
        extraDynamicParams["region"] = AccountComponent.getInstance().getRegion()
        val signStr = RequestSigner.sign(false, extraDynamicParams, AppConfig.appSecret)
        // sign is added after signing, so it is not part of the signed content.
        extraDynamicParams["sign"] = signStr
        val singleCallback = blackConfig
            .create(BlackListApi::class.java)
            .fetchBlackBackground(extraDynamicParams)
        singleCallback.subscribeListener(object : FailableCallback<IHBlack?> {
            override fun onSuccess(blackBackground: IHBlack?) {
                // Stores true only when the response is non-null and is_black_background equals
                // GRAY_FLAG (1); a null body or any other value, such as 0 or 2, stores false.
                grayConfig.encodeBool(GRAY_KEY, blackBackground != null && blackBackground.is_black_background == GRAY_FLAG
                )
            }

            // A failed request leaves the previously stored flag unchanged.
            override fun onFailure(failMessage: ZenriTecFailMessage) {
            }
        })
    }

    private val activityCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The check happens once per activity, at creation, so activities already open
                // when the flag changes keep their current look.
                if (grayConfig.decodeBool(GRAY_KEY, false)) {
                    val paint = Paint()
                    val colorMatrix = ColorMatrix()
                    // 0为完全灰色，1为原图
                    colorMatrix.setSaturation(0f)
                    val colorMatrixColorFilter = ColorMatrixColorFilter(colorMatrix)
                    paint.setColorFilter(colorMatrixColorFilter)
                    // Drawing the decor view through a hardware layer with this paint applies the
                    // zero-saturation filter to the whole window, turning it grayscale.
                    activity.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle,
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    companion object {
        // 所使用的sp的key值，
        const val GRAY_CONFIG_NAME = "ih_sdk_gray_config"
        const val GRAY_KEY = "gray_key"
        const val GRAY_FLAG = 1
        const val BLACK_CONFIG_NAME = "ih_sdk_black_config"

        @Volatile
        private var instance: FeatureToggle? = null

        @JvmStatic
        fun getInstance(): FeatureToggle {
            // Double-checked locking: the volatile field and the second check inside the lock make
            // sure only one instance is created, even when several threads make the first call at
            // once.
            if (instance == null) {
                synchronized(ConfigComponent::class) {
                    if (instance == null) {
                        instance = ConfigComponent()
                    }
                }
            }
            return instance!!
        }
    }
}
