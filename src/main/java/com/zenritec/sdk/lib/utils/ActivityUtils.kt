package com.zenritec.sdk.lib.utils

import android.app.Activity

/**
 * Activity state checks.
 */
object ActivityUtils {

    /**
     * True when there is no activity or it is finishing or destroyed, so no UI should be touched.
     */
    fun isActivityDestroyed(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
