package com.zenritec.sdk.lib.utils

import java.net.URLEncoder

/**
 * Makes text safe to put in a URL query or a file name (UTF-8 %-escapes, no '/').
 */
object EncodeUtils {

    @JvmStatic
    fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
