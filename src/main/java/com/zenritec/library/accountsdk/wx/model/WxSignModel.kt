/*
 * Wraps one WxSign so it can be parceled as a nested Parcelable; a null wxsign is written as null
 * and read back as null.
 */
package com.zenritec.library.accountsdk.wx.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class WxSignModel() : Parcelable {
    var wxsign: WxSign? = null

    constructor(parcel: Parcel) : this() {
        // WxSign's class loader is passed so the nested type can be resolved when it is read.
        wxsign = parcel.readParcelable(WxSign::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(wxsign, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WxSignModel> {
        override fun createFromParcel(parcel: Parcel): WxSignModel {
            return WxSignModel(parcel)
        }

        override fun newArray(size: Int): Array<WxSignModel?> {
            return arrayOfNulls(size)
        }
    }
}
