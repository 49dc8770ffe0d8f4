package com.zenritec.sdk.module.broadcast.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.Expose
import java.io.Serializable

@Keep
@Entity(tableName = "broadcast_message_table")
@TypeConverters(ContentConverter::class)
class Message : Serializable {
    @PrimaryKey(autoGenerate = true)
    var msgId: Int = 0

    @Expose
    var id: String? = null

    @Expose
    var type: Int? = null

    @Expose
    var task_id: Int? = null

    @Expose
    var deadline_ts: Long? = null

    @Expose
    var create_ts: Long? = null

    @Expose
    var from: Int? = null

    @Expose
    var acked: Int? = null

    /**
     * BroadcastRepo looks messages up by this value and overwrites it for the sentry row.
     */
    @Expose
    var uuid: String? = null

    @Expose
    var content: Content = Content()
}
