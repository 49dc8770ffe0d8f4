/*
 * Holds one nullable tiny_url string and makes it a Parcelable, so Android can pass it between
 * components; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zenritec.sdk.lib.account.model.ott

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class ShortUrl() : Parcelable {
    var tiny_url: String? = null
    /**
     * Reads back the one string in the position where writeToParcel wrote it.
     */
    constructor(parcel: Parcel) : this() {
        tiny_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tiny_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShortUrl> {
        override fun createFromParcel(parcel: Parcel): ShortUrl {
            return ShortUrl(parcel)
        }

        override fun newArray(size: Int): Array<ShortUrl?> {
            return arrayOfNulls(size)
        }
    }
}
