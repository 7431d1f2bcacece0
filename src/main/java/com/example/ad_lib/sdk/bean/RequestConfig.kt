/*
 * Holds two mutable strings, app_name and app_id, for kotlinx serialization.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class RequestConfig(
        var app_name:String,
        var app_id:String
)
