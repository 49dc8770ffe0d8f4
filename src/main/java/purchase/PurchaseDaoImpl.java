/*
 * Implements PurchaseDao on a RoomDatabase. insert binds the entity's id and content into an
 * INSERT OR ABORT statement inside a transaction. getByContent binds the content argument, reads
 * at most one row and maps it to a PurchaseData, or returns null when nothing matches.
 */
package purchase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenritec.library.accountsdk.huawei.bean.PurchaseData;

public final class PurchaseDaoImpl implements PurchaseDao {
    public final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert.
     */
    public final EntityInsertionAdapter<PurchaseData> __insertionAdapterOfPurchaseData;

    public PurchaseDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPurchaseData = new EntityInsertionAdapter<PurchaseData>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict aborts the statement and the insert throws.
                return "INSERT OR ABORT INTO `PurchaseData` (`id`,`content`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PurchaseData value) {
                // A null id is bound as SQL NULL, because bindLong needs a value to unbox.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent());
                }
            }
        };
    }

    @Override
    public void insert(final PurchaseData purchaseData) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the transaction back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPurchaseData.insert(purchaseData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PurchaseData getByContent(final String content) {
        final String _sql = "select * from purchasedata where content = (?) ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null content binds NULL, and since "= NULL" matches no row in SQL, the method then
        // returns null.
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if the result set lacks either column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final PurchaseData _result;
            // Only the first matching row is mapped; any further rows are ignored.
            if(_cursor.moveToFirst()) {
                _result = new PurchaseData();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.setContent(_tmpContent);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
