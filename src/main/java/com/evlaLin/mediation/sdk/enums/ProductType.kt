/*
 * Product kinds passed with onPurchasedProductsFetched: INAPP, SUBS or COMBINED.
 */
package com.evlaLin.mediation.sdk.enums

enum class ProductType {
    INAPP, SUBS, COMBINED
}
