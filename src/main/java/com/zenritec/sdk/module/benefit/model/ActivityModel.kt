/*
 * Wraps a nullable list of IHBenefitEvents so it can pass through an Android Parcel, writing it
 * with writeTypedList and rebuilding it through the element type's CREATOR companion.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * description: Activities Model
 */
@Keep
class ActivityModel() : Parcelable {
    var activity: List<IHBenefitEvents>? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(activity)
    }

    constructor(parcel: Parcel) : this() {
        // A null list is written as a -1 length marker, so createTypedArrayList returns null here
        // rather than an empty list.
        activity = parcel.createTypedArrayList(IHBenefitEvents)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityModel> {
        override fun createFromParcel(parcel: Parcel): ActivityModel {
            return ActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<ActivityModel?> {
            return arrayOfNulls(size)
        }
    }

}
