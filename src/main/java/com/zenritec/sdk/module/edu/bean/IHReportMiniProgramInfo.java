package com.zenritec.sdk.module.edu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class IHReportMiniProgramInfo implements Parcelable {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("miniprogram")
    private IHMiniProgramInfo miniProgramInfo;
    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Parcelable needs this field to be named exactly CREATOR.
     */
    public static final Creator<IHReportMiniProgramInfo> CREATOR = new Creator<IHReportMiniProgramInfo>() {
        @Override
        public IHReportMiniProgramInfo createFromParcel(Parcel source) {
            return new IHReportMiniProgramInfo(source);
        }

        @Override
        public IHReportMiniProgramInfo[] newArray(int size) {
            return new IHReportMiniProgramInfo[size];
        }
    };

    public IHReportMiniProgramInfo() {
    }

    public IHMiniProgramInfo getMiniProgramInfo() {
        return miniProgramInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any positive status counts as subscribed, so 2 does too. Zero or negative does not.
     */
    public boolean isSubscribed() {
        return status > 0;
    }

    /**
     * 0 未订阅，1 订阅
     *
     * @param status 0 未订阅 1 订阅
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setMiniProgramInfo(IHMiniProgramInfo miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "IHReportMiniProgramInfo{" +
                "status=" + status +
                ", miniProgramInfo=" + miniProgramInfo +
                ", url=" + url +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (status, url, miniProgramInfo) must match the read order in the Parcel
        // constructor, or fields come back shifted.
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeParcelable(this.miniProgramInfo, flags);
    }

    public IHReportMiniProgramInfo(Parcel in) {
        this.status = in.readInt();
        this.url = in.readString();
        // Passing IHMiniProgramInfo's class loader lets its CREATOR be found. A null written here
        // reads back as null.
        this.miniProgramInfo = in.readParcelable(IHMiniProgramInfo.class.getClassLoader());
    }
}
