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
}
