package updater

import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import org.json.JSONObject

/**
 * The update text is a JSON object of texts keyed by language (and region, e.g. "en" + region
 * value), or plain text.
 */
object UpdateTextFormatter {

    /**
     * The text for the language and region, else for the language; null when there is none or the
     * text is not a JSON object.
     */
    fun format(text: String?, language: IHLanguageType, region: IHLanguageRegionType): String? {
        val texts = parse(text) ?: return null
        return texts.optString(language.value + region.value).ifEmpty { texts.optString(language.value) }.ifEmpty { null }
    }

    /**
     * The text itself when it is plain, else its first text.
     */
    fun plain(text: String?): String? {
        val texts = parse(text) ?: return text
        val keys = texts.keys()
        return if (keys.hasNext()) texts.optString(keys.next()) else null
    }

    private fun parse(text: String?): JSONObject? =
        try {
            if (text.isNullOrBlank() || !text.trimStart().startsWith("{")) null else JSONObject(text)
        } catch (e: Exception) {
            null
        }
}
