/*
 * Immutable query entry made in two steps. Set the wanted fields on a SkuQueryConfigBuilder, then
 * build() copies them through the private constructor, which is the only way to create a
 * SkuListConfig. Fields never set stay null, and productType stays 0.
 */
package com.zenritec.sdk.lib.pay.api.model;

/**
 * One product to look up in a config-driven product query: its id, price (text), product type and
 * currency. Built with SkuQueryConfigBuilder.
 */
public class SkuListConfig {

    private final String productId;
    private final String price;
    private final int productType;
    private final String currency;

    private SkuListConfig(SkuQueryConfigBuilder builder) {
        this.productId = builder.productId;
        this.price = builder.price;
        this.productType = builder.productType;
        this.currency = builder.currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public int getProductType() {
        return productType;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Can be reused: build() copies the current values, so later setter calls do not change
     * configs already built.
     */
    public static class SkuQueryConfigBuilder {
        private String productId;
        private String price;
        private int productType;
        private String currency;

        /**
         * Each setter returns the builder so calls chain, for example new
         * SkuQueryConfigBuilder().setProductId(id).setPrice(p).build().
         */
        public SkuQueryConfigBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public SkuQueryConfigBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public SkuQueryConfigBuilder setProductType(int productType) {
            this.productType = productType;
            return this;
        }

        public SkuQueryConfigBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public SkuListConfig build() {
            return new SkuListConfig(this);
        }
    }
}
