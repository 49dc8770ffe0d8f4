package com.zenritec.sdk.lib.pay.api.model;

import android.text.TextUtils;

/**
 * One order to pay: the product, the quantity, the server order id and the local price (in
 * hundredths of the currency unit, as text), plus the region (default "cn"), currency (default
 * "CNY"), price type and safe info sent when the order is prepared.
 */
public class PayEneity {

    private String productId;
    private String productName;
    private String productDesc;
    private int quantity;
    private String orderId;
    private String localPrice;
    private String country = "cn";
    private String currency = "CNY";
    private int priceType;
    private String safeInfo;
    private boolean ecommercePayment;

    public PayEneity(String productId, String productName, String productDesc, int quantity, String orderId,
                     String localPrice) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.quantity = quantity;
        this.orderId = orderId;
        this.localPrice = localPrice;
    }

    /**
     * True when there is no product to pay for.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(productId);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The quantity as the text the order requests carry.
     */
    public String getQuantityStr() {
        return String.valueOf(quantity);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getSafeInfo() {
        return safeInfo;
    }

    public void setSafeInfo(String safeInfo) {
        this.safeInfo = safeInfo;
    }

    public boolean isEcommercePayment() {
        return ecommercePayment;
    }

    public void setEcommercePayment(boolean ecommercePayment) {
        this.ecommercePayment = ecommercePayment;
    }
}
