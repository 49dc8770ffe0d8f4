package app.serial

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The device's serial number for the web pages (JS `get_sn`): the hardware serial when the app may
 * read it (READ_PHONE_STATE), else the one the system shows everyone; "" when the system hides it.
 */
class SnHelper private constructor() {

    /**
     * The device has one serial number, so every type the page names gets it.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun fetchSn(context: Context, type: String): String {
        val serial = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) Build.getSerial() else @Suppress("DEPRECATION") Build.SERIAL
        } catch (e: SecurityException) {
            @Suppress("DEPRECATION") Build.SERIAL
        }
        return if (serial == null || serial == Build.UNKNOWN) "" else serial
    }

    companion object {
        private val instance = SnHelper()

        @JvmStatic
        fun getInstance(): SnHelper = instance
    }
}
