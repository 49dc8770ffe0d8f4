/*
 * Room DAO over broadcast_message_table, where writes take Message entities and reads filter by
 * uuid or the acked column; the full list is exposed as a paging source ordered by create_ts,
 * newest first.
 */
package app.broadcast2;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zenritec.sdk.module.broadcast.bean.Message;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface MessageDao {

    @Insert
    void insert(@NotNull Message message);

    @Update
    void updateMessage(@NotNull Message message);

    @Update
    void updateMessages(@NotNull List<Message> messages);

    @Delete
    void delete(@NotNull Message message);

    @Query("SELECT * FROM broadcast_message_table where uuid = (:uuid)")
    @Nullable
    Message getMessageByUuid(@NotNull String uuid);

    @Query("select * from broadcast_message_table where acked = (:ack) and deadline_ts > (:time) order by create_ts desc")
    @NotNull
    List<Message> getPendingMessages(int ack, int time);

    @Query("SELECT * FROM broadcast_message_table where acked = (:ack) ")
    @NotNull
    List<Message> getUnackedMessages(int ack);

    @Query("SELECT * FROM broadcast_message_table order by create_ts desc")
    @NotNull
    DataSource.Factory<Integer, Message> getAllMessages();

}
