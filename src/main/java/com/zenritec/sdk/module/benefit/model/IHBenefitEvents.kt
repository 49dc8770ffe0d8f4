/*
 * Models an activity event with hint strings, identifiers, a condition and an optional nested
 * CustomizedData. Both classes are Parcelable, which lets ActivityModel carry a list of these
 * events. Each writeToParcel has a matching Parcel constructor that reads the same fields in the
 * same order. The nested object is written with writeParcelable and restored through its own
 * CREATOR.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * description: IHBenefitEvents
 */
@Keep
class IHBenefitEvents() : Parcelable {
    var hint_en: String? = null // English string
    var hint: String? = null
    var id: String? = null
    var appid: String? = null
    var condition: String? = null
    var name: String? = null
    /**
     * May be null: writeParcelable records the null, and the Parcel constructor then gets null
     * back.
     */
    var customized_data: CustomizedData? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hint_en)
        parcel.writeString(hint)
        parcel.writeString(id)
        parcel.writeString(appid)
        parcel.writeString(condition)
        parcel.writeString(name)
        parcel.writeParcelable(customized_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        hint_en = parcel.readString()
        hint = parcel.readString()
        id = parcel.readString()
        appid = parcel.readString()
        condition = parcel.readString()
        name = parcel.readString()
        // The CustomizedData class loader is passed so the nested type can be resolved while it is
        // read.
        customized_data = parcel.readParcelable<CustomizedData>(CustomizedData::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<IHBenefitEvents> {
        override fun createFromParcel(parcel: Parcel): IHBenefitEvents {
            return IHBenefitEvents(parcel)
        }

        override fun newArray(size: Int): Array<IHBenefitEvents?> {
            return arrayOfNulls(size)
        }
    }

    @Keep
    class CustomizedData() : Parcelable {
        var message = ""
        var status = 0
        var start_ts: Long = 0
        var end_ts: Long = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
            parcel.writeInt(status)
            parcel.writeLong(start_ts)
            parcel.writeLong(end_ts)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            // message is a non-null String that defaults to an empty string, so text is always
            // written. Here toString only turns the nullable read result into a String.
            message = parcel.readString().toString()
            status = parcel.readInt()
            start_ts = parcel.readLong()
            end_ts = parcel.readLong()
        }

        companion object CREATOR : Parcelable.Creator<CustomizedData> {
            override fun createFromParcel(parcel: Parcel): CustomizedData {
                return CustomizedData(parcel)
            }

            override fun newArray(size: Int): Array<CustomizedData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
