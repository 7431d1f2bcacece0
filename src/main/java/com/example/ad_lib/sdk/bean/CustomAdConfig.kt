/*
 * Holds one custom ad's texts, image and video links, package name, deep link, rating, and a
 * weight with a RAM range, plus a text form of all fields.
 */
package com.example.ad_lib.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * All fourteen properties are non-null and mutable, so every value must be supplied; rating is a
 * Float while weight and both RAM bounds are Doubles.
 */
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
    /**
     * Replaces the data-class default text: each decrypted label precedes its value in declaration
     * order, ending with a closing parenthesis.
     */
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + adDescription +
                StringDecryptor.decrypt("", "") + adTitle +
                StringDecryptor.decrypt("", "") + appIconUrl +
                StringDecryptor.decrypt("", "") + appName +
                StringDecryptor.decrypt("", "") + backgroundUrl +
                StringDecryptor.decrypt("", "") + bannerUrl +
                StringDecryptor.decrypt("", "") + deepLink +
                StringDecryptor.decrypt("", "") + packName +
                StringDecryptor.decrypt("", "") + privacyUrl +
                StringDecryptor.decrypt("", "") + rating +
                StringDecryptor.decrypt("", "") + videoUrl +
                StringDecryptor.decrypt("", "") + weight +
                StringDecryptor.decrypt("", "") + minRam +
                StringDecryptor.decrypt("", "") + maxRam + ")"
    }

}
