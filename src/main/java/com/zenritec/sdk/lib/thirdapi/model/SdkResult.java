package com.zenritec.sdk.lib.thirdapi.model;

import androidx.annotation.Keep;

/**
 * Outcome of the SDK's deprecated synchronous calls (share or compress a bitmap, sign a token):
 * a code (0 is success), a message, and the produced data, e.g. a file path or a signed token.
 */
@Keep
public class SdkResult {
    private final int code;
    private final String message;
    private final String data;

    public SdkResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
