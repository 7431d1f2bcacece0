/*
 * Carries a status code and message alongside an OrderBean payload, serializable with
 * kotlinx.serialization.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    val code: Int,
    val message: String,
    val data: OrderBean
)
