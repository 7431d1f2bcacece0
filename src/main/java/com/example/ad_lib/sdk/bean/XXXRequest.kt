/*
 * Holds request fields for kotlinx.serialization, which uses the snake_case property names as the
 * serialized keys.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * None of the fourteen properties has a default, so decoding fails when any key is missing.
 */
@Serializable
data class XXXRequest(
    var app_id: String,
    var purchase_data: String,
    var signature: String,
    var gaid: String,
    var w_type: Int,
    var w_product_name: String,
    var w_d_revenue: String,
    var w_revenue: Double,
    var w_currency: String,
    var w_order_id: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
