// Stands in for the Tencent COS SDK (not served by a registry): a failure on this side (I/O, bad input).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    /** The request could not be sent or its answer read. */
    public static final int IO_ERROR = 10005;
    /** The request was refused before it was sent (no credentials, bad argument). */
    public static final int INVALID_ARGUMENT = 10000;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
