/*
 * Turns a type string into ProductType by exact comparison with each type's value rendered through
 * toString, checking CONSUMABLE, UN_CONSUMABLE and SUBSCRIPTION in that order.
 */
package app.pay3

import com.zenritec.sdk.lib.pay.api.model.ProductType

/**
 * 将商品类型字符串解析为 ProductType，为空或无法匹配时返回 CONSUMABLE。
 */
object ProductTypeResolver {

    fun toProductType(spuTypeStr: String?): ProductType {
        if (spuTypeStr != null) {
            // Matching is exact text, so surrounding spaces or leading zeros fall through to the
            // CONSUMABLE default.
            if (spuTypeStr == ProductType.CONSUMABLE.value.toString()) {
                return ProductType.CONSUMABLE
            }
            if (spuTypeStr == ProductType.UN_CONSUMABLE.value.toString()) {
                return ProductType.UN_CONSUMABLE
            }
            if (spuTypeStr == ProductType.SUBSCRIPTION.value.toString()) {
                return ProductType.SUBSCRIPTION
            }
            return ProductType.CONSUMABLE
        }
        return ProductType.CONSUMABLE
    }
}
