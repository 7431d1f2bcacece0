/*
 * Holds SDK settings that kotlinx.serialization can encode and decode: a version, an app key, ad
 * id lists and nested request, aj, thinking and gp configs.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * No property has a default, so with default Json settings every key must appear in the input,
 * including the nullable ones.
 */
@Serializable
data class SDKConfig(
    var config_version:Int,
    var isAppKey:String,
    var bannerIds: List<String>?,
    var interIds: List<String>?,
    var rewardIds: List<String>?,
    var nativeAdIds: List<String>?,
    var requestConfig: RequestConfig,
    var ajConfig: AjConfig,
    var thConfig: ThinkingConfig?,
    var gpConfig: GpConfig,
    var fool: List<String>?
)
