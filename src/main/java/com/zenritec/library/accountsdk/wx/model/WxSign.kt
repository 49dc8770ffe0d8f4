/*
 * Carries five nullable string fields of a WeChat signature and makes them Parcelable. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them, so changing the
 * order on one side only would swap their values.
 */
package com.zenritec.library.accountsdk.wx.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * description: 微信
 */
@Keep
class WxSign() : Parcelable {
    var timestamp: String? = null
    var noncestr: String? = null
    var appid: String? = null
    var scope: String? = null
    var signature: String? = null

    constructor(parcel: Parcel) : this() {
        timestamp = parcel.readString()
        noncestr = parcel.readString()
        appid = parcel.readString()
        scope = parcel.readString()
        signature = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timestamp)
        parcel.writeString(noncestr)
        parcel.writeString(appid)
        parcel.writeString(scope)
        parcel.writeString(signature)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels the type.
     */
    companion object CREATOR :  Parcelable.Creator<WxSign>{
        override fun createFromParcel(parcel: Parcel): WxSign {
            return WxSign(parcel)
        }

        override fun newArray(size: Int): Array<WxSign?> {
            return arrayOfNulls(size)
        }
    }
}
