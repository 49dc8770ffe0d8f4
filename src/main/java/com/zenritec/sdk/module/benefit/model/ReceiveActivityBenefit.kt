/*
 * Carries the message_cn and message_en texts, a start_ts to end_ts window and a status through an
 * Android Parcel.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class ReceiveActivityBenefit() : Parcelable {
    /**
     * Both messages are non-null Strings that start empty, so writeString always writes text for
     * the constructor to read back.
     */
    var message_cn = ""
    var message_en = ""
    var start_ts: Long = 0
    var end_ts: Long = 0
    var status = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message_cn)
        parcel.writeString(message_en)
        parcel.writeLong(start_ts)
        parcel.writeLong(end_ts)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the two strings, the two longs and the int in write order. toString makes each
     * nullable readString result fit the non-null field type.
     */
    constructor(parcel: Parcel) : this() {
        message_cn = parcel.readString().toString()
        message_en = parcel.readString().toString()
        start_ts = parcel.readLong()
        end_ts = parcel.readLong()
        status = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<ReceiveActivityBenefit> {
        override fun createFromParcel(parcel: Parcel): ReceiveActivityBenefit {
            return ReceiveActivityBenefit(parcel)
        }

        override fun newArray(size: Int): Array<ReceiveActivityBenefit?> {
            return arrayOfNulls(size)
        }
    }
}
