/*
 * Returns the path DeviceStorage finds, falling back to the app's internal files directory.
 */
package app.platform

import android.content.Context
import com.zenritec.sdk.lib.utils.DeviceStorage

object StorageUtils {
    fun getStoragePath(context: Context): String? {
        val path = DeviceStorage.findStoragePath(context)
        return path ?: context.filesDir.absolutePath
    }
}
