package com.zenritec.sdk.lib.utils

import java.util.UUID

/**
 * Random ids.
 */
object UuidUtils {

    /**
     * A new random UUID in its 36-character form.
     */
    @JvmStatic
    fun generate(): String = UUID.randomUUID().toString()
}
