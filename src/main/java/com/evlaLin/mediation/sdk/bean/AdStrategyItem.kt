package com.evlaLin.mediation.sdk.bean

/**
 * 广告场景策略配置数据类
 *
 * @property scene_key 场景 key
 * @property scene_name 场景名称
 * @property strategy_id 策略组ID
 * @property ad_status 广告状态
 * @property ad_cond 广告条件映射（key -> value）
 */
data class AdStrategyItem(
    val scene_key: String?,
    val scene_name: String?,
    val strategy_id: Int?,
    val ad_status: Int?,
    val ad_cond: Map<String, Any?> = mutableMapOf()

)
