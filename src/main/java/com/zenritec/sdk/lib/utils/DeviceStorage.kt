package com.zenritec.sdk.lib.utils

import android.content.Context
import android.os.Environment

/**
 * Where the app can keep larger files on the device.
 */
object DeviceStorage {

    /**
     * The app's folder on shared (external) storage when that is mounted, else null.
     */
    fun findStoragePath(context: Context): String? {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }
        return context.getExternalFilesDir(null)?.absolutePath
    }
}
