/*
 * Serializable, mutable pair of product id and dollar price, both kept as strings.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class ProduceBean(
    var productId: String,
    var dollar_price: String
)
