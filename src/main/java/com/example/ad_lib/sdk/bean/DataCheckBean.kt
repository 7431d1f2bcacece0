/*
 * Serializable wrapper holding one integer, purchase_type.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * Decoding fails if the purchase_type key is missing.
 */
@Serializable
data class DataCheckBean(
    val purchase_type: Int
)
