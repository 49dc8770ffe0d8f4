package com.zenritec.sdk.lib.pay.api.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kind of each store product as the last product queries listed it, for re-delivering one product by
 * id; a product not listed yet counts as consumable.
 */
public final class ProductTypeHelper {

    private static final Map<String, ProductType> TYPES = new ConcurrentHashMap<>();

    private ProductTypeHelper() {
    }

    public static void remember(SkuDetails details) {
        if (details == null || details.getSku() == null) {
            return;
        }
        for (ProductType type : ProductType.values()) {
            if (type.value == details.getPriceType()) {
                TYPES.put(details.getSku(), type);
            }
        }
    }

    public static ProductType getProductType(String sku) {
        ProductType type = sku == null ? null : TYPES.get(sku);
        return type == null ? ProductType.CONSUMABLE : type;
    }
}
