package util

import android.content.Context

/**
 * Loads a native library by name; SpStorage hands it to MMKV as the library loader.
 */
object LogHelper {

    @JvmStatic
    fun loadLibrary(context: Context, libName: String?) {
        System.loadLibrary(libName)
    }
}
