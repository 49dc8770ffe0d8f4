/*
 * Lets Room store a Content in one column as Gson JSON text and rebuild it on read, using a new
 * Gson for each call.
 */
package com.zenritec.sdk.module.broadcast.bean

import androidx.annotation.Keep
import androidx.room.TypeConverter
import com.google.gson.Gson

@Keep
class ContentConverter {
    @TypeConverter
    fun getContentFromString(content: String): Content {
        return Gson().fromJson(content, Content::class.java)
    }

    @TypeConverter
    fun storeContentToString(content: Content): String {
        return Gson().toJson(content)
    }
}
