/*
 * onCreate opens the database helper, and query and update then find their table from the URI's
 * last path segment. Insert, delete and getType do nothing, so update is the only way to write.
 * The database has one version, 1.
 */
package datashare

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * The app's data-sharing provider (authority "<package name>.datashare", see [DataShareUris]): the
 * Huawei data-sharing agreement status of each user, table huawei_data_share_agreement_status
 * (uid, status). An update stores the given uid's status, adding the row when there is none.
 */
class DataShareProvider : ContentProvider() {

    /**
     * Set in onCreate, which Android runs before query or update reach this provider.
     */
    private var database: DatabaseHelper? = null

    override fun onCreate(): Boolean {
        database = DatabaseHelper(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        // Any URI whose last segment is not the table name gets a null cursor.
        val table = tableOf(uri) ?: return null
        return database!!.readableDatabase.query(table, projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val table = tableOf(uri) ?: return 0
        // Without uid there is no primary key for the replace to match on.
        if (values == null || !values.containsKey("uid")) {
            return 0
        }
        // Selection and selectionArgs are ignored. With CONFLICT_REPLACE, an existing row for the
        // uid is deleted and the new values inserted, so a value set without status breaks NOT
        // NULL and the insert fails.
        val row = database!!.writableDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // insertWithOnConflict returns -1 on failure, which is reported as 0 rows.
        return if (row >= 0) 1 else 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    private fun tableOf(uri: Uri): String? = if (uri.lastPathSegment == TABLE) TABLE else null

    private class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "data_share.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The uid primary key is what makes the replace in update act as an upsert.
            db.execSQL("CREATE TABLE $TABLE (uid TEXT PRIMARY KEY, status INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private const val TABLE = "huawei_data_share_agreement_status"
    }
}
