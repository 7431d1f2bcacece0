package com.evlaLin.mediation.sdk.bean

/**
 * 广告位配置数据类
 *
 * @property ad_type 广告类型字符串
 * @property ad_pos 广告位ID
 * @property ad_name 广告位名称
 * @property ad_bid_floor_price 广告位出价地板
 */
data class AdPosBean(
    val ad_type: String,
    val ad_pos: String,
    val ad_name: String?,
    val ad_bid_floor_price: Double? = 0.0
)
