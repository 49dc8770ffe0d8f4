/*
 * Groups a benefit list, an optional popup and two title image strings. It parcels them in a fixed
 * order: the list, then the popup, then both titles.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BenefitUserModel() : Parcelable {

    @SerializedName("title_image_cn")
    var titleImageCn: String? = null

    @SerializedName("title_image_en")
    var titleImageEn: String? = null

    var benefit: List<BenefitModel>? = null
    var popup: BenefitPopupModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(benefit)
        parcel.writeParcelable(popup, flags)
        parcel.writeString(titleImageCn)
        parcel.writeString(titleImageEn)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        benefit = parcel.createTypedArrayList(BenefitModel)
        // readParcelable needs a class loader that can see BenefitPopupModel. A null popup written
        // by writeParcelable comes back as null.
        popup = parcel.readParcelable(BenefitPopupModel::class.java.classLoader)
        titleImageCn = parcel.readString()
        titleImageEn = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<BenefitUserModel> {
        override fun createFromParcel(parcel: Parcel): BenefitUserModel {
            return BenefitUserModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
