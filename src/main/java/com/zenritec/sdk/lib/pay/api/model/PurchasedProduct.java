/*
 * Plain mutable record of one owned store product, filled field by field through setters. Nothing
 * here checks that the fields agree, for example purchaseStatus with expireTime or autoRenewing.
 */
package com.zenritec.sdk.lib.pay.api.model;

/**
 * One product the user owns in the store, with its subscription state and times.
 */
public class PurchasedProduct {

    private String productId;
    private String productName;
    private boolean autoRenewing;
    /**
     * 0 until set, like purchaseTime. The unit is whatever the caller of the setter passes,
     * because nothing here converts it.
     */
    private long expireTime;
    private int kind;
    private long purchaseTime;
    private int expirationIntent;
    /**
     * Null until setPurchaseStatus is called. A Java switch on it throws NullPointerException in
     * that case, so callers must check for null first.
     */
    private PurchaseStatus purchaseStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getExpirationIntent() {
        return expirationIntent;
    }

    public void setExpirationIntent(int expirationIntent) {
        this.expirationIntent = expirationIntent;
    }

    public PurchaseStatus getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(PurchaseStatus purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }
}
