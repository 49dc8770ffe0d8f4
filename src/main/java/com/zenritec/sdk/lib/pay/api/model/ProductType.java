package com.zenritec.sdk.lib.pay.api.model;

/**
 * Kind of product being bought; value is the store's price type (0 consumable, 1 non-consumable,
 * 2 subscription). The declaration order is part of the Lua contract: Lua passes the index into
 * values().
 */
public enum ProductType {
    CONSUMABLE(0),
    UN_CONSUMABLE(1),
    SUBSCRIPTION(2);

    public final int value;

    ProductType(int value) {
        this.value = value;
    }
}
