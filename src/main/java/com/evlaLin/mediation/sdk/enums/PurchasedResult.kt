/*
 * Yes, no, or no answer because products or client aren't ready.
 */
package com.evlaLin.mediation.sdk.enums

enum class PurchasedResult {
    YES, NO, PURCHASED_PRODUCTS_NOT_FETCHED_YET, CLIENT_NOT_READY
}
