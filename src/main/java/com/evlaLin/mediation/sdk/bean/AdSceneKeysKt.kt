/*
 * Classifies an AdStrategyItem by ad type from its scene_key, using an exact match against one or
 * two decrypted keys or a decrypted prefix for interstitial scenes. The JvmName annotation fixes
 * the Java facade class name as AdSceneKeysKt.
 */
@file:JvmName("AdSceneKeysKt")

package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

// =============================================================================
// AdStrategyItem 扩展函数：场景类型判断
// =============================================================================

/**
 * 判断是否为开屏广告场景
 */
fun AdStrategyItem.isSplashScene(): Boolean {
    return scene_key == StringDecryptor.decrypt("", "") ||
           scene_key == StringDecryptor.decrypt("", "")
}

/**
 * 判断是否为插屏广告场景
 */
fun AdStrategyItem.isInterstitialScene(): Boolean {
    // A null scene_key makes the safe call yield null, and the == true check turns that into
    // false.
    return scene_key?.startsWith(StringDecryptor.decrypt("", "")) == true
}

/**
 * 判断是否为横幅广告场景
 */
fun AdStrategyItem.isBannerScene(): Boolean {
    return scene_key == StringDecryptor.decrypt("", "")
}

/**
 * 判断是否为原生广告场景
 */
fun AdStrategyItem.isNativeScene(): Boolean {
    return scene_key == StringDecryptor.decrypt("", "")
}

/**
 * 判断是否为SDK配置场景
 */
fun AdStrategyItem.isSdkConfigScene(): Boolean {
    return scene_key == StringDecryptor.decrypt("", "")
}
