/*
 * Holds one benefit record that Gson fills from the JSON keys named by @SerializedName, or from
 * the field name where none is set. The same record is flattened into an Android Parcel one field
 * at a time. isValid checks status together with expireTs against TimeUtils.currentTime() to
 * decide whether the benefit still counts. The Parcel constructor must read the values in exactly
 * the order writeToParcel writes them.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 * description: BenefitModel
 */
@Keep
class BenefitModel() : Parcelable {
    @Expose
    var appid: String? = null

    @SerializedName("name_cn")
    @Expose
    var nameCn: String? = null

    @SerializedName("name_en")
    @Expose
    var nameEn: String? = null

    @Expose
    var type = 0

    @Expose
    var url: String? = null

    @SerializedName("grant_ts")
    @Expose
    var grantTs = 0

    @SerializedName("expire_ts")
    @Expose
    var expireTs: Long = 0

    @Expose
    var status = 0

    @SerializedName("coupon_code")
    @Expose
    var couponCode: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("source_appid")
    @Expose
    var sourceAppid: String? = null

    /**
     * Starts at -1 so a missing bind_mobile key can be told apart from a value of 0 sent in the
     * JSON.
     */
    @SerializedName("bind_mobile")
    @Expose
    var bindMobile = -1

    @SerializedName("pop_description_cn")
    @Expose
    var popDescriptionCn: String? = null

    @SerializedName("pop_description_en")
    @Expose
    var popDescriptionEn: String? = null

    /**
     * status == 0 and not yet expired (expireTs > current time)
     */
    fun isValid(): Boolean {
        // Both conditions must hold. With status 1 the result is false at once. With status 0, an
        // expireTs equal to the current time is still false, because the comparison is strict.
        return status == 0 && expireTs > TimeUtils.currentTime()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appid)
        parcel.writeString(nameCn)
        parcel.writeString(nameEn)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeInt(grantTs)
        // grantTs is an Int and expireTs is a Long, so the constructor must call readInt and then
        // readLong at these positions. Any other width shifts every later field.
        parcel.writeLong(expireTs)
        parcel.writeInt(status)
        parcel.writeString(couponCode)
        parcel.writeString(description)
        parcel.writeString(sourceAppid)
        parcel.writeInt(bindMobile)
        parcel.writeString(popDescriptionCn)
        parcel.writeString(popDescriptionEn)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        appid = parcel.readString()
        nameCn = parcel.readString()
        nameEn = parcel.readString()
        type = parcel.readInt()
        url = parcel.readString()
        grantTs = parcel.readInt()
        expireTs = parcel.readLong()
        status = parcel.readInt()
        couponCode = parcel.readString()
        description = parcel.readString()
        sourceAppid = parcel.readString()
        bindMobile = parcel.readInt()
        popDescriptionCn = parcel.readString()
        popDescriptionEn = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<BenefitModel> {
        override fun createFromParcel(parcel: Parcel): BenefitModel {
            return BenefitModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitModel?> {
            return arrayOfNulls(size)
        }
    }

}
