/*
 * Holds one delivery status that Gson fills from the deliver_status key and that can be passed
 * through a Parcel.
 */
package com.zenritec.library.accountsdk.huawei.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VerifyHuaweiIap() : Parcelable {

    @SerializedName("deliver_status")
    var deliverStatus = 0

    /**
     * Reads back the single int that writeToParcel writes, so both methods must change together
     * and keep the same order.
     */
    constructor(parcel: Parcel) : this() {
        deliverStatus = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deliverStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifyHuaweiIap> {
        override fun createFromParcel(parcel: Parcel): VerifyHuaweiIap {
            return VerifyHuaweiIap(parcel)
        }

        override fun newArray(size: Int): Array<VerifyHuaweiIap?> {
            return arrayOfNulls(size)
        }
    }
}
