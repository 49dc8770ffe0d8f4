package privacysettings

import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.language.IHLanguageType

/**
 * The privacy module's settings: the language its legal pages are shown in (the SDK's language)
 * and the last known Huawei data-sharing agreement status (-1 until known).
 */
object PrivacySettings {

    @Volatile
    private var status = -1

    @JvmStatic
    fun getLanguageType(): IHLanguageType = AppConfig.language

    @JvmStatic
    fun setStatus(status: Int) {
        this.status = status
    }

    @JvmStatic
    fun getStatus(): Int = status
}
