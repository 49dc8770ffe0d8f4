/*
 * Wraps ContentResolver query and update on the application's context so that a thrown exception
 * is logged under the ProviderHelper tag and turned into a fallback value. close takes the
 * possibly null cursor that query returns.
 */
package providerutil

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * ContentResolver calls on the application's context that answer null (query) or 0 (update) when
 * the provider is missing or refuses, instead of throwing.
 */
object ProviderHelper {

    @JvmStatic
    fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return try {
            AppUtils.getApp().contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        } catch (e: Exception) {
            // The uri and the exception's text go to the log; the caller sees only null, as when
            // the resolver gives no cursor.
            LogUtils.error("ProviderHelper", "query $uri failed: $e")
            null
        }
    }

    @JvmStatic
    fun update(uri: Uri, values: ContentValues, selection: String?, selectionArgs: Array<String>?): Int {
        return try {
            AppUtils.getApp().contentResolver.update(uri, values, selection, selectionArgs)
        } catch (e: Exception) {
            // The caller cannot tell this 0 from an update that matched no rows.
            LogUtils.error("ProviderHelper", "update $uri failed: $e")
            0
        }
    }

    @JvmStatic
    fun close(cursor: Cursor?) {
        // A null cursor, as query returns on failure, is skipped.
        cursor?.close()
    }
}
