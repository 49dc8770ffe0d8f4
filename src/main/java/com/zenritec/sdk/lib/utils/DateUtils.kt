package com.zenritec.sdk.lib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formatting.
 */
object DateUtils {

    /**
     * Formats epoch milliseconds with the pattern, in the device's time zone.
     */
    @JvmStatic
    fun format(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
