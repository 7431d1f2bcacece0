package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

data class CustomAdConfig(
    // 广告描述
    var adDescription: String,
    // 广告标题
    var adTitle: String,
    // 广告应用 icon
    var appIconUrl: String,
    // 应用名称
    var appName: String,
    // 广告背景
    var backgroundUrl: String,
    // 横幅
    var bannerUrl: String,
    var deepLink: String,
    // 包名
    var packName: String,
    // 隐私链接
    var privacyUrl: String,
    // 评分
    var rating: Float,
    // 视频链接
    var videoUrl: String,
    var weight: Double,
    var minRam: Double,
    var maxRam: Double
) {
    override fun toString(): String {
        return OooO00o_2.OooO00o("", "") + adDescription +
                OooO00o_2.OooO00o("", "") + adTitle +
                OooO00o_2.OooO00o("", "") + appIconUrl +
                OooO00o_2.OooO00o("", "") + appName +
                OooO00o_2.OooO00o("", "") + backgroundUrl +
                OooO00o_2.OooO00o("", "") + bannerUrl +
                OooO00o_2.OooO00o("", "") + deepLink +
                OooO00o_2.OooO00o("", "") + packName +
                OooO00o_2.OooO00o("", "") + privacyUrl +
                OooO00o_2.OooO00o("", "") + rating +
                OooO00o_2.OooO00o("", "") + videoUrl +
                OooO00o_2.OooO00o("", "") + weight +
                OooO00o_2.OooO00o("", "") + minRam +
                OooO00o_2.OooO00o("", "") + maxRam + ")"
    }

}
