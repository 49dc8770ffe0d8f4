/*
 * Keeps broadcast messages in a Room database and wraps its DAO in synchronized helpers that save,
 * look up, acknowledge and delete them. The companion caches one instance per resolved file path
 * and registers migrations that bring schema version 1 or 2 up to 3. Version 3 makes content NOT
 * NULL, so both migrations into it first fill null content with a serialized empty Content. They
 * then rebuild the table by renaming it, creating the new one, copying the rows and dropping the
 * old one.
 */
package com.zenritec.sdk.module.broadcast.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.DataSource
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.module.broadcast.bean.Content
import com.zenritec.sdk.module.broadcast.bean.Message
import app.broadcast2.MessageDao
import storage.DatabaseFileUtils

@Database(entities = [Message::class], version = 3)
abstract class BroadcastMessageDatabase : RoomDatabase() {

    companion object {
        const val DB_NAME = "broadcast_message"

        /**
         * Reused only while databasePath still equals the path resolved on the current call.
         */
        private var instance: BroadcastMessageDatabase? = null

        private var databasePath: String = ""

        /**
         * Locks on the companion so two callers cannot both see a null instance and build two
         * databases. The path is resolved again on every call, and a different result replaces the
         * cached instance with one opened on the new file.
         */
        @Synchronized
        fun getDatabase(): BroadcastMessageDatabase {
            var dbName = DatabaseFileUtils.getDatabaseFile(DB_NAME).path
            if (instance == null || databasePath != dbName) {
                databasePath = dbName
                instance = Room.databaseBuilder(
                    AppUtils.getContext(),
                    BroadcastMessageDatabase::class.java, databasePath
                )
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_1_3)
                    .addMigrations(MIGRATION_2_3)
                    .build()
            }
            return instance!!
        }

        /**
         * Existing rows get null in the added nullable task_id column.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加新字段 task_id
                database.execSQL("ALTER TABLE broadcast_message_table ADD COLUMN task_id INTEGER")
            }
        }

        /**
         * Nulls are filled before the copy because the new table declares content NOT NULL, and
         * the INSERT would fail on any null row. SQLite's ALTER TABLE cannot add that constraint,
         * so the table is rebuilt under a temporary name. The SELECT lists columns in the CREATE
         * order because the INSERT maps them by position.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 将content字段的null值更新
                val json = Gson().toJson(Content())
                val values = ContentValues().apply {
                    put("content", json)
                }
                database.update(
                    "broadcast_message_table",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    values,
                    "content IS NULL",
                    null
                )
                database.execSQL("ALTER TABLE broadcast_message_table RENAME TO broadcast_message_table_temp")

                //创建新表
                database.execSQL("CREATE TABLE IF NOT EXISTS broadcast_message_table (`msgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER, `from` INTEGER, `id` TEXT, `uuid` TEXT, `deadline_ts` INTEGER, `acked` INTEGER, `create_ts` INTEGER, `task_id` INTEGER)")

                //复制数据
                database.execSQL("INSERT INTO broadcast_message_table SELECT `msgId`,`content`,`type`,`from`,`id`,`uuid`,`deadline_ts`,`acked`,`create_ts`,`task_id` FROM broadcast_message_table_temp")

                //删除旧表
                database.execSQL("DROP TABLE broadcast_message_table_temp")
            }
        }

        /**
         * Reaches the same schema as running 1→2 and then 2→3, and Room prefers this direct path
         * when opening a version 1 file. task_id is added first so that the copy's SELECT can read
         * it.
         */
        private val MIGRATION_1_3 = object : Migration(1, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 将content字段的null值更新
                val json = Gson().toJson(Content())
                val values = ContentValues().apply {
                    put("content", json)
                }

                database.execSQL("ALTER TABLE broadcast_message_table ADD COLUMN task_id INTEGER")
                database.update(
                    "broadcast_message_table",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    values,
                    "content IS NULL",
                    null
                )
                database.execSQL("ALTER TABLE broadcast_message_table RENAME TO broadcast_message_table_temp")

                //创建新表
                database.execSQL("CREATE TABLE IF NOT EXISTS broadcast_message_table (`msgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER, `from` INTEGER, `id` TEXT, `uuid` TEXT, `deadline_ts` INTEGER, `acked` INTEGER, `create_ts` INTEGER, `task_id` INTEGER)")

                //复制数据
                database.execSQL("INSERT INTO broadcast_message_table SELECT `msgId`,`content`,`type`,`from`,`id`,`uuid`,`deadline_ts`,`acked`,`create_ts`,`task_id` FROM broadcast_message_table_temp")

                //删除旧表
                database.execSQL("DROP TABLE broadcast_message_table_temp")
            }
        }
    }

    abstract fun getDao(): MessageDao

    /**
     * Every message the DAO returns for argument 0 gets acked set to 1, and all of them are
     * written back in a single updateMessages call.
     */
    @Synchronized
    fun markAllAsAcked() {
        val list = getDao().getUnackedMessages(0)

        for (message in list) {
            message.acked = 1
        }

        getDao().updateMessages(list)
    }

    @Synchronized
    fun removeMessage(message: Message) {
        getDao().delete(message)
    }

    @Synchronized
    fun removeSentryMessage() {
        val sentryMessage = getSentryMessage()
        if (sentryMessage != null) {
            getDao().delete(sentryMessage)
        }
    }

    @Synchronized
    fun getPagedMessages(): DataSource.Factory<Int, Message> {
        return getDao().getAllMessages()
    }

    @Synchronized
    fun findPopupMessage(): Message? {
        val messages = getValidMessages()
        if (messages != null) {
            for (message in messages) {
                if (message.content.show_mode?.equals(1) == true) {
                    return message
                }
            }
        }
        return null
    }

    @Synchronized
    fun getValidMessages(): List<Message>? {
        // Whole seconds, so 12345678 ms becomes 12345.
        val cur = (System.currentTimeMillis() / 1000).toInt()
        return getDao().getPendingMessages(0, cur)
    }

    @Synchronized
    fun getSentryMessage(): Message? {
        return getDao().getMessageByUuid("sentry_uuid")
    }

    @Synchronized
    fun existsByUuid(uuid: String?): Boolean {
        val msg = if (uuid != null) getDao().getMessageByUuid(uuid) else null
        return msg != null
    }

    @Synchronized
    fun saveMessage(message: Message) {
        message.uuid?.let { uuid ->
            val oldMessage = getDao().getMessageByUuid(uuid)
            if (oldMessage == null) {
                getDao().insert(message)
            } else {
                getDao().updateMessage(message)
            }
        }
    }

    @Synchronized
    fun updateMessage(message: Message) {
        getDao().updateMessage(message)
    }
}
