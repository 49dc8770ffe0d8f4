// Stands in for the Tencent COS SDK (not served by a registry): the storage service refused the
// request; statusCode is its HTTP status and the message its error code and text.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
