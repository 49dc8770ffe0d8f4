package device

import android.os.Build

/**
 * Whether this device offers an OAID through its system id provider: the makers whose Android 10+
 * builds ship one.
 */
object DeviceSupportChecker {

    private val OAID_MAKERS = setOf("xiaomi", "redmi", "blackshark")

    @JvmStatic
    fun isSupported(): Boolean {
        val maker = (Build.MANUFACTURER ?: "").lowercase()
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && maker in OAID_MAKERS
    }
}
