/*
 * Holds the mini program description that Gson fills from the server's JSON, and lets it travel
 * between components as a Parcelable. Only the Parcel constructor and Gson set the fields, and the
 * getters read them. The Parcel constructor must read in the order writeToParcel writes: name,
 * path, then type. Otherwise the values land in the wrong fields.
 */
package com.zenritec.sdk.module.edu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The WeChat mini program that shows the learning progress: its name (user name), page path and
 * type (release, test or preview).
 */
@Keep
public class IHMiniProgramInfo implements Parcelable {
    /**
     * SerializedName ties each field to its JSON key. Expose only matters to a Gson that leaves
     * out unannotated fields.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("type")
    private int type;

    public static final Creator<IHMiniProgramInfo> CREATOR = new Creator<IHMiniProgramInfo>() {
        @Override
        public IHMiniProgramInfo createFromParcel(Parcel source) {
            return new IHMiniProgramInfo(source);
        }

        @Override
        public IHMiniProgramInfo[] newArray(int size) {
            return new IHMiniProgramInfo[size];
        }
    };

    public IHMiniProgramInfo() {
    }

    protected IHMiniProgramInfo(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.type = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "IHMiniProgramInfo{name=" + name + ", path=" + path + ", type=" + type + '}';
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only two strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeInt(this.type);
    }
}
