/*
 * Mutable holder filled through setters. Every String field starts null, and deliverStatus starts
 * at 0, until it is set. Nothing checks that the fields fit together, for example that a failure
 * code comes with an errorDescription.
 */
package com.zenritec.sdk.lib.pay.api.model;

/**
 * The outcome of a payment as the channel reports it: the result code (as text), message, amount,
 * order ids, the channel's raw purchase data and, for store purchases, the server's deliver status.
 */
public class PayResultMessage {

    /**
     * Held as text, so compare it as a String, not as a number.
     */
    private String code;
    private String msg;
    private String amount;
    private String orderId;
    private String originalInfo;
    private String thirdOrder;
    private String lastThirdOrder;
    /**
     * Stays 0 unless setDeliverStatus is called, so a result that never had it set reads as status
     * 0.
     */
    private int deliverStatus;
    private String errorDescription;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalInfo() {
        return originalInfo;
    }

    public void setOriginalInfo(String originalInfo) {
        this.originalInfo = originalInfo;
    }

    public String getThirdOrder() {
        return thirdOrder;
    }

    public void setThirdOrder(String thirdOrder) {
        this.thirdOrder = thirdOrder;
    }

    public String getLastThirdOrder() {
        return lastThirdOrder;
    }

    public void setLastThirdOrder(String lastThirdOrder) {
        this.lastThirdOrder = lastThirdOrder;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        // Joins every field except originalInfo into one line. A field that was never set prints
        // as null, for example code='null'.
        return "PayResultMessage{code='" + code + "', msg='" + msg + "', amount='" + amount + "', orderId='" + orderId
                + "', thirdOrder='" + thirdOrder + "', lastThirdOrder='" + lastThirdOrder + "', deliverStatus="
                + deliverStatus + ", errorDescription='" + errorDescription + "'}";
    }
}
