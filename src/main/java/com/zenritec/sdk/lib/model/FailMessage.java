package com.zenritec.sdk.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The SDK's failure result handed to callers' onFail callbacks: an error code and message, plus the
 * server's raw result, the request URL and where the failure came from when it came from a request.
 * Parcelable so it can travel in a Bundle (the router replies put it under "failMessage"); a
 * parcelled result comes back as its text.
 */
@Keep
public class FailMessage implements Parcelable {

    public static final Creator<FailMessage> CREATOR = new Creator<FailMessage>() {
        @Override
        public FailMessage createFromParcel(Parcel in) {
            return new FailMessage(in);
        }

        @Override
        public FailMessage[] newArray(int size) {
            return new FailMessage[size];
        }
    };

    private int code;
    private String message;
    private Object result;
    private String url;
    private String exceptionSource;

    public FailMessage() {
    }

    public FailMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected FailMessage(Parcel in) {
        code = in.readInt();
        message = in.readString();
        result = in.readString();
        url = in.readString();
        exceptionSource = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExceptionSource() {
        return exceptionSource;
    }

    public void setExceptionSource(String exceptionSource) {
        this.exceptionSource = exceptionSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(result == null ? null : String.valueOf(result));
        dest.writeString(url);
        dest.writeString(exceptionSource);
    }

    @Override
    public String toString() {
        return "FailMessage{code=" + code + ", message='" + message + "', result=" + result
                + ", url='" + url + "', exceptionSource='" + exceptionSource + "'}";
    }
}
