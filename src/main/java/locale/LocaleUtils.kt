/*
 * Keeps the SDK's language and region in AppConfig and builds Resources for that language.
 * getCurrentLocale maps the stored language type to a Locale. getLocalizedResources copies a
 * context's configuration with that locale into a configuration context and returns its resources.
 * getResources and getString run these two steps in turn.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import java.util.Locale

/**
 * Sets the SDK's language (kept in AppConfig) and gives resources in that language.
 */
object LocaleUtils {

    @JvmStatic
    fun setLanguage(languageType: IHLanguageType) {
        AppConfig.language = languageType
    }

    @JvmStatic
    fun setLocaleWithRegion(languageType: IHLanguageType, regionType: IHLanguageRegionType) {
        AppConfig.language = languageType
        AppConfig.regionType = regionType
    }

    /**
     * The Locale of the SDK's language.
     */
    @JvmStatic
    fun getCurrentLocale(): Locale {
        // The when has no else branch, so each IHLanguageType constant must have a branch here;
        // for example, TCN yields Locale.TRADITIONAL_CHINESE.
        return when (AppConfig.language) {
            IHLanguageType.CN -> Locale.SIMPLIFIED_CHINESE
            IHLanguageType.TCN -> Locale.TRADITIONAL_CHINESE
            IHLanguageType.EN -> Locale.ENGLISH
            IHLanguageType.JA -> Locale.JAPANESE
            IHLanguageType.KO -> Locale.KOREAN
        }
    }

    @JvmStatic
    fun getLocalizedResources(context: Context, locale: Locale): Resources {
        // The configuration is copied so that setting the locale leaves the context's own
        // resources unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration).resources
    }

    /**
     * The application's resources in the SDK's language.
     */
    @JvmStatic
    fun getResources(): Resources {
        return getLocalizedResources(AppUtils.getApp(), getCurrentLocale())
    }

    @JvmStatic
    fun getString(context: Context, resId: Int): String {
        return getLocalizedResources(context, getCurrentLocale()).getString(resId)
    }
}
