package com.zenritec.sdk.lib.utils

/**
 * Checks that a native module (a .so library such as an evaluation engine's) can be loaded.
 */
object ModuleChecker {

    /**
     * Loads lib<name>.so; false when it is missing or can't be linked.
     */
    @JvmStatic
    fun check(name: String): Boolean {
        return try {
            System.loadLibrary(name)
            true
        } catch (e: Throwable) {
            LogUtils.error("ModuleChecker", "load $name failed: $e")
            false
        }
    }
}
