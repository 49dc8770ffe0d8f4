package com.zenritec.sdk.lib.utils

/**
 * Which operating system the device runs.
 */
object OsUtils {

    /**
     * True on HarmonyOS, whose BuildEx reports the OS brand "harmony".
     */
    val isHarmonyOs: Boolean by lazy {
        try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(null) as? String, ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }
}
