// Stands in for Huawei HMS's ProductInfo: a product as the store lists it. The original price is the price;
// the subscription fields are unset (no introductory offers or groups here).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;
    private final long microsPrice;
    private final String currency;
    private final String productName;
    private final String productDesc;

    public ProductInfo(String productId, int priceType, String price, long microsPrice, String currency,
                       String productName, String productDesc) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.microsPrice = microsPrice;
        this.currency = currency;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    public String getProductId() { return productId; }
    public int getPriceType() { return priceType; }
    public String getPrice() { return price; }
    public long getMicrosPrice() { return microsPrice; }
    public String getCurrency() { return currency; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getOriginalLocalPrice() { return price; }
    public long getOriginalMicroPrice() { return microsPrice; }
    /**
     * In HMS these fields describe a subscription's trial, period, group and promotional price
     * when priceType marks a subscription; here they stay fixed whatever the priceType.
     */
    public String getSubFreeTrialPeriod() { return null; }
    public String getSubGroupId() { return null; }
    public String getSubGroupTitle() { return null; }
    public String getSubPeriod() { return null; }
    public int getSubProductLevel() { return 0; }
    public String getSubSpecialPeriod() { return null; }
    public int getSubSpecialPeriodCycles() { return 0; }
    public String getSubSpecialPrice() { return null; }
    public long getSubSpecialPriceMicros() { return 0; }
}
