/*
 * Product kind of a purchase, read through PurchaseInfo.skuProductType.
 */
package com.evlaLin.mediation.sdk.enums

enum class SkuProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
