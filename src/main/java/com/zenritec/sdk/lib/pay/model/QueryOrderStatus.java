package com.zenritec.sdk.lib.pay.model;

/**
 * The server's pay state of one order: status 1 is paid, anything else not (yet) paid.
 */
public class QueryOrderStatus {

    public static final int STATUS_PAID = 1;

    private String order_id;
    private int status;
    private String pay_channel;

    public String getOrder_id() {
        return order_id;
    }

    public int getStatus() {
        return status;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public boolean isPaid() {
        return status == STATUS_PAID;
    }
}
