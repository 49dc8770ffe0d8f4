/*
 * Finds the Activity a context wraps by following base contexts; null when none is found.
 */
package helper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity behind a context, unwrapping context wrappers.
 */
object ContextUtils {
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            // Activity is itself a ContextWrapper, so it is checked before unwrapping further.
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? = findActivity(context)
}
