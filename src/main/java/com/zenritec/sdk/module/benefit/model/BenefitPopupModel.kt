/*
 * Describes a popup's image, link URL, image type and frame range, with JSON keys mapped through
 * @SerializedName. Only the URL and image strings are written to and read from an Android Parcel.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BenefitPopupModel() : Parcelable {
    @SerializedName("popup_img")
    var popupImg: String? = null

    @SerializedName("popup_url")
    var popupUrl: String? = null

    /**
     * Starts at -1 so an image type missing from the JSON is not taken as type 0.
     */
    @SerializedName("popup_img_type")
    var imageType: Int = -1

    @SerializedName("start_frame")
    var frameStart = 0

    @SerializedName("end_frame")
    var frameEnd = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(popupUrl)
        parcel.writeString(popupImg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads popupUrl before popupImg, matching the order in writeToParcel. Changing the order on
     * only one side would swap the two values.
     */
    constructor(parcel: Parcel) : this() {
        popupUrl = parcel.readString()
        popupImg = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<BenefitPopupModel> {
        override fun createFromParcel(parcel: Parcel): BenefitPopupModel {
            return BenefitPopupModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitPopupModel?> {
            return arrayOfNulls(size)
        }
    }
}
