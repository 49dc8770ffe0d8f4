package com.zenritec.sdk.lib.pay.model;

/**
 * The server's answer to a QR-code pay request: the pay page address to show as a QR code, for the
 * order it was made for.
 */
public class QrPreparePayUrl {

    private String order_id;
    private String qrpay_url;

    public String getOrder_id() {
        return order_id;
    }

    public String getQrpay_url() {
        return qrpay_url;
    }
}
