package updater

import com.zenritec.sdk.lib.utils.AppUtils

/**
 * What the user did with the last optional update prompt, kept across starts: when (TimeUtils
 * seconds) and how often they chose "later" (-1 = never).
 */
object UpdateRecorder {

    private const val STORE = "ih_sdk_update"

    private val prefs get() = AppUtils.getApp().getSharedPreferences(STORE, 0)

    var lastUpdateTime: Long
        get() = prefs.getLong("last_update_time", 0L)
        set(value) = prefs.edit().putLong("last_update_time", value).apply()

    var mLaterUpdateCount: Int
        get() = prefs.getInt("later_update_count", -1)
        set(value) = prefs.edit().putInt("later_update_count", value).apply()
}
