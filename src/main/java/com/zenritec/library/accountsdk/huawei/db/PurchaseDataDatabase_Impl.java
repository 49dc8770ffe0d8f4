/*
 * Backs a Room database with a single PurchaseData table whose columns are an auto-incrementing id
 * and a text content. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * validates that table and forwards lifecycle events to registered callbacks, then hands the
 * wrapped callback to the configured SQLite helper factory. The invalidation tracker watches only
 * PurchaseData. clearAllTables empties the table off the main thread. purchaseDao lazily builds
 * the single PurchaseDaoImpl, which shares this database.
 */
package com.zenritec.library.accountsdk.huawei.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import purchase.PurchaseDao;
import purchase.PurchaseDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDataDatabase_Impl extends PurchaseDataDatabase {
  public volatile PurchaseDao purchaseDataDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two trailing strings are the identity values that RoomOpenHelper
    // compares with the row kept in room_master_table when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign a fresh id whenever a row arrives
        // with a null id. That matches the nullable Integer id of the entity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one identity row, even if creation
        // runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9803248b88bb1312dd38d544817afff6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the data table counts as a destructive migration, so every registered callback
        // is told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `PurchaseData`");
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
        // mDatabase is set before the invalidation tracker is initialised, so the tracker works on
        // this connection. User callbacks see the database only after both steps.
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
        // Room removes any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPurchaseData = new HashMap<String, TableInfo.Column>(2);
        // Both columns have notNull false because both entity fields are nullable. The primary-key
        // position is 1 for id and 0 for content, which is not part of the key.
        _columnsPurchaseData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseData.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchaseData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchaseData = new TableInfo("PurchaseData", _columnsPurchaseData, _foreignKeysPurchaseData, _indicesPurchaseData);
        final TableInfo _existingPurchaseData = TableInfo.read(_db, "PurchaseData");
        // Any difference in columns, types, keys or indices makes validation fail, and the message
        // prints the expected and found table descriptions side by side.
        if (! _infoPurchaseData.equals(_existingPurchaseData)) {
          return new RoomOpenHelper.ValidationResult(false, "PurchaseData(com.zenritec.library.accountsdk.huawei.bean.PurchaseData).\n"
                  + " Expected:\n" + _infoPurchaseData + "\n"
                  + " Found:\n" + _existingPurchaseData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9803248b88bb1312dd38d544817afff6", "5098c9f3f611e326c6da665532272bf4");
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
    // There are no FTS shadow tables or views, so only writes to PurchaseData trigger
    // invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PurchaseData");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block on disk, so calling this from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PurchaseData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally, after endTransaction. The WAL checkpoint flushes the deletion into
      // the main file. VACUUM runs only when no outer transaction is still open, because SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PurchaseDao purchaseDao() {
    // Double-checked locking: the volatile field lets the fast path see a fully built DAO. The
    // synchronized recheck ensures only one PurchaseDaoImpl is ever created.
    if (this.purchaseDataDao != null) {
      return this.purchaseDataDao;
    } else {
      synchronized(this) {
        if(this.purchaseDataDao == null) {
          this.purchaseDataDao = new PurchaseDaoImpl(this);
        }
        return this.purchaseDataDao;
      }
    }
  }
}
