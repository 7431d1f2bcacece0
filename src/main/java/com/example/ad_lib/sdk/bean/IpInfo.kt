/*
 * Serializable response shape carrying a numeric code, a Data payload and a message string.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class IpInfo(
    val code: Int,
    val data: Data,
    val msg: String
)
