package state

import app.prefs.SpHelper

/**
 * The event page's update times: the current one (as last fetched from the event server) and the
 * saved one (the current one when the user last opened the page, kept across launches). A current
 * time that differs from the saved one means the page has news.
 */
object ActivityState {

    private const val SP_NAME = "ih_sdk_activity_state"
    private const val KEY_SAVED = "saved_update_time"

    @Volatile
    private var current: String? = null

    @JvmStatic
    fun getCurrent(): String? = current

    @JvmStatic
    fun setUpdateTime(updateTime: String?) {
        current = updateTime
    }

    @JvmStatic
    fun getSaved(): String? = SpHelper.getInstance(SP_NAME).getString(KEY_SAVED)

    @JvmStatic
    fun setSaved(saved: String?) {
        SpHelper.getInstance(SP_NAME).putString(KEY_SAVED, saved ?: "")
    }
}
