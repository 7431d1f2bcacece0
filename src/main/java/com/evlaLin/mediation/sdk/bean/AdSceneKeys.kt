package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * 广告场景常量
 * 
 * 用于标识当前广告请求的场景类型。
 */
object AdSceneKeys {
    // ==================== SDK 配置场景 ====================

    /**
     * SDK 配置场景
     */
    @JvmField
    val SCENE_SDK_CONFIG = StringDecryptor.decrypt("", "")

    // ==================== 开屏广告场景 ====================

    /**
     * 冷启动开屏
     */ 
    @JvmField
    val SCENE_SPLASH_COOL = StringDecryptor.decrypt("", "")

    /**
     * 热启动开屏
     */
    @JvmField
    val SCENE_SPLASH_HOT = StringDecryptor.decrypt("", "")

    // ==================== 横幅广告场景 ====================

    /**
     * 关卡入场横幅
     */
    @JvmField
    val SCENE_BANNER_LEVEL_ENTER = StringDecryptor.decrypt("", "")

    // ==================== 插屏广告场景 ====================

    /**
     * 关卡完成插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_WIN = StringDecryptor.decrypt("", "")

    /**
     * 关卡失败插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_FAIL = StringDecryptor.decrypt("", "")

    /**
     * 关卡重试插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_RETRY = StringDecryptor.decrypt("", "")

    /**
     * 关卡等待插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_WAIT = StringDecryptor.decrypt("", "")

    /**
     * 关卡失败重试插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_LOSE_RETRY = StringDecryptor.decrypt("", "")

    /**
     * 关卡失败退出插屏
     */
    @JvmField
    val SCENE_INTER_LEVEL_LOSE_EXIT = StringDecryptor.decrypt("", "")

    // ==================== 原生广告场景 ====================

    /**
     * 结算页原生广告
     */
    @JvmField
    val SCENE_NATIVE_SETTLEMENT = StringDecryptor.decrypt("", "")

    // ==================== 二级插屏广告场景 ====================

    /**
     * 二级插屏广告
     */
    @JvmField
    val SCENE_INTER_SECONDARY = StringDecryptor.decrypt("", "")

    /**
     * 二级插屏失败退出
     */
    @JvmField
    val SCENE_INTER_SECONDARY_FAIL = StringDecryptor.decrypt("", "")

    /**
     * 二级插屏失败重试
     */
    @JvmField
    val SCENE_INTER_SECONDARY_RETRY = StringDecryptor.decrypt("", "")

    /**
     * 场景 key 列表
     */
    val ALL_KEYS: List<String> = listOf(
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "")
    )
}
