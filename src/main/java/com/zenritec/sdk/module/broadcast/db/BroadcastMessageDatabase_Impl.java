package com.zenritec.sdk.module.broadcast.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.broadcast2.MessageDao;
import broadcastdb.MessageDaoImpl;

/**
 * Room database backed by the single table broadcast_message_table, at schema version 3.
 */
public final class BroadcastMessageDatabase_Impl extends BroadcastMessageDatabase {
    /**
     * Volatile is what makes the double-checked locking in getDao safe: other threads never see a
     * half-built DAO.
     */
    public volatile MessageDao _messageDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 3 and the first hash passed below must agree with what createAllTables writes,
        // or Room treats the file as a different schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This column list must stay in step with onValidateSchema. Only msgId and content
                // are NOT NULL, and msgId is filled by AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_message_table` (`msgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER, `from` INTEGER, `id` TEXT, `uuid` TEXT, `deadline_ts` INTEGER, `acked` INTEGER, `create_ts` INTEGER, `task_id` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row. Its hash must equal the
                // identity hash passed to the delegate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d0797659d37a4265bd61c40c8c09145')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Callbacks are told of a destructive migration only after the table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `broadcast_message_table`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and callbacks run, so they can use the open
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text-search sync triggers are removed before migrations run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBroadcastMessageTable = new HashMap<String, TableInfo.Column>(10);
                // Primary key position 1 marks msgId as the sole key column. The not-null flags
                // mirror the CREATE statement.
                _columnsBroadcastMessageTable.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("from", new TableInfo.Column("from", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("deadline_ts", new TableInfo.Column("deadline_ts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("acked", new TableInfo.Column("acked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("create_ts", new TableInfo.Column("create_ts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBroadcastMessageTable.put("task_id", new TableInfo.Column("task_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastMessageTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBroadcastMessageTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBroadcastMessageTable = new TableInfo("broadcast_message_table", _columnsBroadcastMessageTable, _foreignKeysBroadcastMessageTable, _indicesBroadcastMessageTable);
                final TableInfo _existingBroadcastMessageTable = TableInfo.read(_db, "broadcast_message_table");
                // Any difference in columns, keys or indices fails validation. The message carries
                // both layouts.
                if (!_infoBroadcastMessageTable.equals(_existingBroadcastMessageTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "broadcast_message_table(com.zenritec.sdk.module.broadcast.bean.Message).\n"
                            + " Expected:\n" + _infoBroadcastMessageTable + "\n"
                            + " Found:\n" + _existingBroadcastMessageTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4d0797659d37a4265bd61c40c8c09145", "b9af79b6685154f134a817a01ee8564d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only broadcast_message_table is watched for changes. There are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "broadcast_message_table");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread, since the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `broadcast_message_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends so the WAL is flushed before VACUUM.
            // VACUUM cannot run inside a transaction, hence the check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Lazily creates the DAO with double-checked locking.
    @Override
    public MessageDao getDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized(this) {
                if(_messageDao == null) {
                    _messageDao = new MessageDaoImpl(this);
                }
                return _messageDao;
            }
        }
    }
}
