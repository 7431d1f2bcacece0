/*
 * Exposes fields of a purchase through getters that read productInfo or the Play Purchase on every
 * access, rather than copying them at construction.
 */
package com.evlaLin.mediation.sdk.models

import com.android.billingclient.api.Purchase
import com.evlaLin.mediation.sdk.enums.SkuProductType

/** A Play purchase together with the product it bought. */
class PurchaseInfo(val productInfo: ProductInfo, val purchase: Purchase) {
    val product: String get() = productInfo.product
    val skuProductType: SkuProductType get() = productInfo.skuProductType
    val purchaseToken: String get() = purchase.purchaseToken
    val orderId: String get() = purchase.orderId
    val quantity: Int get() = purchase.quantity
    val originalJson: String get() = purchase.originalJson
    val isAcknowledged: Boolean get() = purchase.isAcknowledged
    val obfuscatedAccountId: String? get() = purchase.accountIdentifiers?.obfuscatedAccountId
}
