package com.zenritec.sdk.lib.pay.model;

import android.graphics.Bitmap;

/**
 * A QR code to pay one order: the order id, the pay page address and the QR image of it.
 */
public class PayQrcodebean {

    private final String orderId;
    private final String qrUrl;
    private final Bitmap qrBitmap;

    public PayQrcodebean(String orderId, String qrUrl, Bitmap qrBitmap) {
        this.orderId = orderId;
        this.qrUrl = qrUrl;
        this.qrBitmap = qrBitmap;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }
}
