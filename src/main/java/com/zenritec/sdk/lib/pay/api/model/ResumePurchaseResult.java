package com.zenritec.sdk.lib.pay.api.model;

/**
 * The outcome of re-delivering one store purchase: a code (0 ok, -1 failed), message, the server's
 * deliver status and the product id.
 */
public class ResumePurchaseResult {

    private int code;
    private String message;
    private int deliverStatus;
    private String skuId;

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

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
