package com.zenritec.sdk.module.privacy.model

import com.zenritec.sdk.lib.utils.language.IHLanguageType

/**
 * A legal page's address in two forms: the domestic (Chinese) one and the overseas (English) one.
 */
class IHUrl(private val cn: String, private val en: String) {

    /**
     * The English address for EN, the Chinese one for every other language.
     */
    fun getUrl(languageType: IHLanguageType): String {
        return if (languageType == IHLanguageType.EN) en else cn
    }
}
