/*
 * Generic holder of one decoded backend reply: the type parameter fixes how result is read, and
 * isSuccess decides by the code alone.
 */
package com.zenritec.sdk.lib.network.core.bean;

import androidx.annotation.Nullable;

/**
 * The backend's reply envelope {@code {"code":..,"message":..,"result":..}}; code 0 is success.
 *
 * @param <T> type of the result
 */
public class ZenriTecHttpResponse<T> {

    private int code;

    private String message;

    private T result;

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

    @Nullable
    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Looks only at the code, so a success can still carry a null result, and callers check
     * getResult() before using it.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ZenriTecHttpResponse{code=" + code + ", message='" + message + "', result=" + result + '}';
    }
}
