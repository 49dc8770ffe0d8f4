/*
 * Writes share one path: the constructor builds three statement adapters, and each write method
 * runs its adapter inside its own transaction. Reads share another: each query method binds a
 * RoomSQLiteQuery and hands it to query, which opens a cursor and maps it with readRows. The
 * paging factory maps rows with readRows too, so every read builds Message objects the same way.
 */
package broadcastdb;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenritec.sdk.module.broadcast.bean.ContentConverter;
import com.zenritec.sdk.module.broadcast.bean.Message;

import java.util.ArrayList;
import java.util.List;

import app.broadcast2.MessageDao;

/**
 * Room-style implementation of MessageDao over broadcast_message_table (schema of
 * BroadcastMessageDatabase_Impl). Content is kept as one JSON column through ContentConverter.
 * Each call runs synchronously on the calling thread.
 */
public final class MessageDaoImpl implements MessageDao {
    /**
     * Column order here must match the placeholder order in the INSERT and the bind indexes 1 to
     * 10 in bindMessage.
     */
    private static final String COLUMNS = "`msgId`,`content`,`type`,`from`,`id`,`uuid`,`deadline_ts`,`acked`,`create_ts`,`task_id`";

    private final RoomDatabase __db;
    private final ContentConverter __contentConverter = new ContentConverter();
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;
    private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;
    private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR ABORT makes a conflicting row throw, so insert's transaction ends without
        // being marked successful and nothing is written.
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of 0 in msgId, so a message whose msgId is
                // still 0 is not written with 0 as its key.
                return "INSERT OR ABORT INTO `broadcast_message_table` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                bindMessage(stmt, value);
            }
        };
        // Only msgId is bound, so the row whose msgId matches is removed whatever the message's
        // other fields hold.
        this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `broadcast_message_table` WHERE `msgId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                stmt.bindLong(1, value.getMsgId());
            }
        };
        // The statement has eleven placeholders: ten SET values from bindMessage and the WHERE key
        // at index 11.
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `broadcast_message_table` SET `msgId` = ?,`content` = ?,`type` = ?,`from` = ?,`id` = ?,`uuid` = ?,`deadline_ts` = ?,`acked` = ?,`create_ts` = ?,`task_id` = ? WHERE `msgId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                bindMessage(stmt, value);
                // The key is the message's own msgId, bound a second time. For msgId 7, 7 goes to
                // index 1 and to index 11, so the row keeps its key and only its other columns
                // change.
                stmt.bindLong(11, value.getMsgId());
            }
        };
    }

    /**
     * The Integer fields are widened to Long before binding, and a null becomes SQL NULL through
     * the helpers. Content is always bound as the converter's string.
     */
    private void bindMessage(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getMsgId());
        stmt.bindString(2, __contentConverter.storeContentToString(value.getContent()));
        bindLong(stmt, 3, value.getType() == null ? null : value.getType().longValue());
        bindLong(stmt, 4, value.getFrom() == null ? null : value.getFrom().longValue());
        bindString(stmt, 5, value.getId());
        bindString(stmt, 6, value.getUuid());
        bindLong(stmt, 7, value.getDeadline_ts());
        bindLong(stmt, 8, value.getAcked() == null ? null : value.getAcked().longValue());
        bindLong(stmt, 9, value.getCreate_ts());
        bindLong(stmt, 10, value.getTask_id() == null ? null : value.getTask_id().longValue());
    }

    /**
     * Unboxes only after the null check, so a null field is bound as NULL instead of throwing.
     */
    private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final Message message) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessage.insert(message);
            // Marks the transaction to commit. If the adapter throws first, endTransaction rolls
            // it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateMessage(final Message message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateMessages(final List<Message> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the update once per message inside one transaction, so the list is written all
            // together or not at all.
            __updateAdapterOfMessage.handleMultiple(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Message message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Message getMessageByUuid(final String uuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM broadcast_message_table where uuid = (?)", 1);
        // A null uuid is bound as NULL. In SQL, uuid = NULL matches no row, so the method then
        // returns null.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        List<Message> rows = query(_statement);
        // Returns null when nothing matches, and only the first row when several share the uuid.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<Message> getPendingMessages(final int ack, final int time) {
        // The deadline test is strict. With time 1000, a row with deadline_ts 1000 is left out and
        // one with 1001 is kept. Rows whose acked or deadline_ts is NULL never match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from broadcast_message_table where acked = (?) and deadline_ts > (?) order by create_ts desc", 2);
        _statement.bindLong(1, ack);
        _statement.bindLong(2, time);
        return query(_statement);
    }

    @Override
    public List<Message> getUnackedMessages(final int ack) {
        // No ORDER BY here, so the rows come back in whatever order SQLite returns them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM broadcast_message_table where acked = (?) ", 1);
        _statement.bindLong(1, ack);
        return query(_statement);
    }

    @Override
    public DataSource.Factory<Integer, Message> getAllMessages() {
        // One statement is acquired and shared by every data source the factory creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM broadcast_message_table order by create_ts desc", 0);
        return new DataSource.Factory<Integer, Message>() {
            @Override
            public LimitOffsetDataSource<Message> create() {
                // The source watches broadcast_message_table, so a write to the table invalidates
                // it and paging asks the factory for a new one.
                return new LimitOffsetDataSource<Message>(__db, _statement, false, true, "broadcast_message_table") {
                    @Override
                    protected List<Message> convertRows(Cursor cursor) {
                        return readRows(cursor);
                    }
                };
            }
        };
    }

    /**
     * Used only by the one-shot queries; the paged query keeps its statement alive.
     */
    private List<Message> query(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            return readRows(_cursor);
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    private List<Message> readRows(Cursor cursor) {
        // Each index is looked up once by name before the loop, and the lookup throws if the
        // column is missing.
        final int msgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
        final int content = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        final int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int from = CursorUtil.getColumnIndexOrThrow(cursor, "from");
        final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int uuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
        final int deadline = CursorUtil.getColumnIndexOrThrow(cursor, "deadline_ts");
        final int acked = CursorUtil.getColumnIndexOrThrow(cursor, "acked");
        final int create = CursorUtil.getColumnIndexOrThrow(cursor, "create_ts");
        final int taskId = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
        final List<Message> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Message item = new Message();
            // msgId is read with getInt and no null check, so a NULL key would read as 0.
            item.setMsgId(cursor.getInt(msgId));
            // Content goes to the converter as stored, even when the column is NULL.
            item.setContent(__contentConverter.getContentFromString(cursor.getString(content)));
            // Each nullable column becomes a null field instead of the 0 a plain getInt or getLong
            // would return.
            item.setType(cursor.isNull(type) ? null : cursor.getInt(type));
            item.setFrom(cursor.isNull(from) ? null : cursor.getInt(from));
            item.setId(cursor.isNull(id) ? null : cursor.getString(id));
            item.setUuid(cursor.isNull(uuid) ? null : cursor.getString(uuid));
            item.setDeadline_ts(cursor.isNull(deadline) ? null : cursor.getLong(deadline));
            item.setAcked(cursor.isNull(acked) ? null : cursor.getInt(acked));
            item.setCreate_ts(cursor.isNull(create) ? null : cursor.getLong(create));
            item.setTask_id(cursor.isNull(taskId) ? null : cursor.getInt(taskId));
            result.add(item);
        }
        return result;
    }
}
