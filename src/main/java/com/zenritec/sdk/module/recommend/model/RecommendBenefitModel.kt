/*
 * Holds one recommendation reward record, with its field names mapped to JSON keys for Gson and an
 * Android Parcelable form so it can be passed between components. With Gson, fields carry Expose
 * so they take part when Gson is configured to serialize only exposed fields. isValid combines the
 * status code with the expiry time compared against TimeUtils.now(). The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, because Parcel stores
 * values by position only.
 */
package com.zenritec.sdk.module.recommend.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 * 推荐奖励信息
 */
@Keep
class RecommendBenefitModel() : Parcelable {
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
    var expireTs = 0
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
    var sourceAppid:String? = null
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
     * 兑码实体是否有效
     * @return true 有效
     */
    fun isValid(): Boolean {
        // Valid only when status is exactly 0 and the expiry is strictly later than now; expireTs
        // and TimeUtils.now() are compared directly, so they must use the same unit. Example: with
        // status 0 and expireTs 1000, now 999 gives true and now 1000 gives false.
        return status == 0 && expireTs > TimeUtils.now()
    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in only one of the two places shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        appid = parcel.readString()
        nameCn = parcel.readString()
        nameEn = parcel.readString()
        type = parcel.readInt()
        url = parcel.readString()
        grantTs = parcel.readInt()
        expireTs = parcel.readInt()
        status = parcel.readInt()
        couponCode = parcel.readString()
        description = parcel.readString()
        sourceAppid = parcel.readString()
        bindMobile = parcel.readInt()
        popDescriptionCn = parcel.readString()
        popDescriptionEn = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appid)
        parcel.writeString(nameCn)
        parcel.writeString(nameEn)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeInt(grantTs)
        parcel.writeInt(expireTs)
        parcel.writeInt(status)
        parcel.writeString(couponCode)
        parcel.writeString(description)
        parcel.writeString(sourceAppid)
        parcel.writeInt(bindMobile)
        parcel.writeString(popDescriptionCn)
        parcel.writeString(popDescriptionEn)

    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's factory through a static field with that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<RecommendBenefitModel> {
        override fun createFromParcel(parcel: Parcel): RecommendBenefitModel {
            return RecommendBenefitModel(parcel)
        }

        override fun newArray(size: Int): Array<RecommendBenefitModel?> {
            return arrayOfNulls(size)
        }
    }
}
