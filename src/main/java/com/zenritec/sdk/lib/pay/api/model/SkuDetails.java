/*
 * Product record from a store query. The seven constructor fields are final. The price type,
 * promotion, original price and subscription fields are filled later through setters and stay null
 * or 0 until then. getType and getIapType both derive from priceType, and
 * ProductTypeHelper.remember reads getSku and getPriceType to record the product's kind. The
 * nested PromotionInfo is a value fixed at construction.
 */
package com.zenritec.sdk.lib.pay.api.model;

/**
 * A product as the store lists it: id, display price, price in micros, currency, region, title and
 * description, the store's price type, and the original and subscription prices when the store has
 * them. getType gives "subs" for a subscription price type, else "inapp".
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    /**
     * Millionths of the currency unit, for example 6 units is 6000000, kept beside the display
     * text in price.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String country;
    private final String title;
    private final String description;
    /**
     * Stays null until setPromotionInfo is called, which is how a product without a discount
     * looks.
     */
    private PromotionInfo promotionInfo;
    /**
     * Defaults to 0, the value of ProductType.CONSUMABLE, so a product whose type was never set
     * counts as "inapp" and as consumable.
     */
    private int priceType;
    private String originalLocalPrice;
    /**
     * 0 until set, so 0 here can mean either that there is no original price or that it was never
     * filled in.
     */
    private long originalMicroPrice;
    private String subFreeTrialPeriod;
    private String subGroupId;
    private String subGroupTitle;
    private String subPeriod;
    private int subProductLevel;
    private String subSpecialPeriod;
    /**
     * 0 until set, like subProductLevel and subSpecialPriceMicros; the String subscription fields
     * stay null.
     */
    private int subSpecialPeriodCycles;
    private String subSpecialPrice;
    private long subSpecialPriceMicros;

    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode, String country,
                      String title, String description) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.country = country;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Only priceType 2 gives "subs". Types 0 and 1, and any other value such as 5, give "inapp".
     */
    public String getType() {
        return priceType == ProductType.SUBSCRIPTION.value ? "subs" : "inapp";
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The store's price type of the product (ProductType.value).
     */
    public int getIapType() {
        // Reads the same field as getPriceType, so the two getters always agree.
        return priceType;
    }

    /**
     * The discount on the product, or null when it has none.
     */
    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    /**
     * ProductTypeHelper.remember maps this value to a ProductType. A value outside 0 to 2 matches
     * none, so nothing is recorded and the product later counts as consumable.
     */
    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public void setOriginalLocalPrice(String originalLocalPrice) {
        this.originalLocalPrice = originalLocalPrice;
    }

    public long getOriginalMicroPrice() {
        return originalMicroPrice;
    }

    public void setOriginalMicroPrice(long originalMicroPrice) {
        this.originalMicroPrice = originalMicroPrice;
    }

    public String getSubFreeTrialPeriod() {
        return subFreeTrialPeriod;
    }

    public void setSubFreeTrialPeriod(String subFreeTrialPeriod) {
        this.subFreeTrialPeriod = subFreeTrialPeriod;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getSubGroupTitle() {
        return subGroupTitle;
    }

    public void setSubGroupTitle(String subGroupTitle) {
        this.subGroupTitle = subGroupTitle;
    }

    public String getSubPeriod() {
        return subPeriod;
    }

    public void setSubPeriod(String subPeriod) {
        this.subPeriod = subPeriod;
    }

    public int getSubProductLevel() {
        return subProductLevel;
    }

    public void setSubProductLevel(int subProductLevel) {
        this.subProductLevel = subProductLevel;
    }

    public String getSubSpecialPeriod() {
        return subSpecialPeriod;
    }

    public void setSubSpecialPeriod(String subSpecialPeriod) {
        this.subSpecialPeriod = subSpecialPeriod;
    }

    public int getSubSpecialPeriodCycles() {
        return subSpecialPeriodCycles;
    }

    public void setSubSpecialPeriodCycles(int subSpecialPeriodCycles) {
        this.subSpecialPeriodCycles = subSpecialPeriodCycles;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }

    public void setSubSpecialPrice(String subSpecialPrice) {
        this.subSpecialPrice = subSpecialPrice;
    }

    public long getSubSpecialPriceMicros() {
        return subSpecialPriceMicros;
    }

    public void setSubSpecialPriceMicros(long subSpecialPriceMicros) {
        this.subSpecialPriceMicros = subSpecialPriceMicros;
    }

    /**
     * A discount on a product: the discounted price in micros, the amount taken off, and its
     * currency.
     */
    public static class PromotionInfo {

        /**
         * All three fields are final and set only by the constructor, so a PromotionInfo never
         * changes after it is made.
         */
        private final long promotionMicroPrice;
        private final long discountAmount;
        private final String currency;

        public PromotionInfo(long promotionMicroPrice, long discountAmount, String currency) {
            this.promotionMicroPrice = promotionMicroPrice;
            this.discountAmount = discountAmount;
            this.currency = currency;
        }

        public long getPromotionMicroPrice() {
            return promotionMicroPrice;
        }

        public long getDiscountAmount() {
            return discountAmount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
