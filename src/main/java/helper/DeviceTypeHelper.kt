package helper

import android.content.res.Configuration
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * What the login screens need to know of the device and the build: the screen's orientation and
 * whether this is the overseas build (AppConfig.overseas).
 */
object DeviceTypeHelper {
    @JvmStatic
    fun isLandscape(): Boolean =
        AppUtils.getApp().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    val isOverseas: Boolean
        get() = AppConfig.overseas

    /** The system's text is scaled up (a large font is set). */
    @JvmStatic
    val isLargeText: Boolean
        get() = AppUtils.getApp().resources.configuration.fontScale > 1f

    /** For callers that spell it HttpMethods.instance. */
    val instance: DeviceTypeHelper
        get() = this
}
