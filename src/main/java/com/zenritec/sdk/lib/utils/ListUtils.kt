/*
 * Treats a null collection like an empty one when checking for elements.
 */
package com.zenritec.sdk.lib.utils

/**
 * Collection checks.
 */
object ListUtils {

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean {
        return list == null || list.isEmpty()
    }
}
