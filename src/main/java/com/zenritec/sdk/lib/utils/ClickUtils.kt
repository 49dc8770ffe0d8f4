package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Guards against repeated taps, and keeps the eye-comfort mask: a full-window view on top of an
 * activity's content that lets touches through and is tinted with EyeComfortColor while shown.
 */
object ClickUtils {

    private const val INTERVAL_MS = 500L
    private const val DEFAULT_TAG = "default"

    private val lastClicks = HashMap<String, Long>()

    /**
     * True when the previous tap was less than 500 ms ago.
     */
    @JvmStatic
    fun isFastClick(): Boolean = isFastClick(DEFAULT_TAG)

    /**
     * True when the previous tap under the same tag was less than 500 ms ago.
     */
    @JvmStatic
    @Synchronized
    fun isFastClick(tag: String?): Boolean {
        val key = tag ?: DEFAULT_TAG
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        lastClicks[key] = now
        return last != null && now - last < INTERVAL_MS
    }

    /**
     * Adds the mask view with the given id over the activity's window, once.
     */
    fun addMaskView(activity: Activity, id: Int) {
        val decor = activity.window.decorView as? ViewGroup ?: return
        if (decor.findViewById<View>(id) != null) {
            return
        }
        val mask = View(activity)
        mask.id = id
        mask.isClickable = false
        mask.isFocusable = false
        decor.addView(mask, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showMaskView(activity: Activity, id: Int) {
        activity.findViewById<View>(id)?.setBackgroundColor(EyeComfortColor.color())
    }

    fun hideMaskView(activity: Activity, id: Int) {
        activity.findViewById<View>(id)?.setBackgroundColor(0)
    }
}
