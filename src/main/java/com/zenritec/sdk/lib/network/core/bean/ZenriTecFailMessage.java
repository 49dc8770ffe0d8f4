/*
 * Mutable description of one failed request. It is the network layer's counterpart of FailMessage,
 * with the same five fields but no Parcelable support, so it cannot go into a Bundle as it stands.
 */
package com.zenritec.sdk.lib.network.core.bean;

/**
 * A failed request: the envelope's code and message (or those ErrorConverter gives a transport
 * error), the failed reply's result, the URL and where the failure came from.
 */
public class ZenriTecFailMessage {

    private int code;

    private String message;

    /**
     * Typed Object because the failed reply's result can be of any type; toString prints it
     * through the result's own toString.
     */
    private Object result;

    private String url;

    private String exceptionSource;

    /**
     * Leaves code at 0, which ZenriTecHttpResponse treats as success, so a failure built this way
     * carries the success code until setCode is called.
     */
    public ZenriTecFailMessage() {
    }

    public ZenriTecFailMessage(int code, String message) {
        this.code = code;
        this.message = message;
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
    public String toString() {
        return "ZenriTecFailMessage{code=" + code + ", message='" + message + "', result=" + result
                + ", url='" + url + "', exceptionSource='" + exceptionSource + "'}";
    }
}
