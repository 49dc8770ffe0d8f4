package com.zenritec.sdk.lib.utils

import android.util.Patterns
import java.text.Normalizer

/**
 * Checks and clean-up of text typed by the user or handed over by a page or engine.
 */
object TextNormalizer {

    private val NUMBER = Regex("-?\\d+")

    fun isValidEmail(text: CharSequence?): Boolean =
        !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /**
     * True for an optional minus sign followed by digits only.
     */
    fun isNumeric(text: String?): Boolean = text != null && NUMBER.matches(text)

    /**
     * The text in Unicode compatibility form (full-width letters, digits and punctuation become
     * their plain forms), trimmed.
     */
    fun normalize(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFKC).trim()
}
