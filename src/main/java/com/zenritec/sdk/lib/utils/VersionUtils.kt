package com.zenritec.sdk.lib.utils

import android.os.Build

/**
 * Versions of the system the app runs on.
 */
object VersionUtils {

    /**
     * The Android release, e.g. "14".
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE
}
