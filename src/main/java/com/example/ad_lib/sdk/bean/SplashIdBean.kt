package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * 广告数据
 */
@Serializable
data class SplashIdBean(
    var floorPrice:Float,
    var splashId:String,
)
