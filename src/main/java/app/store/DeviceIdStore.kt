package app.store

import android.content.Context
import app.prefs.SpHelper

/**
 * What the device-id report has stored across starts: the server's answer to the device id check
 * (absent until checked) and whether the device info report went through.
 */
object DeviceIdStore {
    private const val NAME = "ih_sdk_device_id_report"
    private const val KEY_STATE = "device_id_state"
    private const val KEY_REPORTED = "device_info_reported"

    @JvmStatic
    fun hasReported(context: Context): Boolean =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_REPORTED, false)

    /**
     * The stored answer of the device id check, or null when the check has not answered yet.
     */
    @JvmStatic
    fun getReportState(): Boolean? {
        val sp = SpHelper.getInstance(NAME)
        return if (sp.contains(KEY_STATE)) sp.getBoolean(KEY_STATE, false) else null
    }

    @JvmStatic
    fun setReportState(state: Boolean) {
        SpHelper.getInstance(NAME).putBoolean(KEY_STATE, state)
    }

    @JvmStatic
    fun markReported() {
        SpHelper.getInstance(NAME).putBoolean(KEY_REPORTED, true)
    }
}
