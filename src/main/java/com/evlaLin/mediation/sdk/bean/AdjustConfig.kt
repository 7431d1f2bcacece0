package com.evlaLin.mediation.sdk.bean

/**
 * Adjust 配置数据类
 * 
 * @property app_token Adjust app token
 * @property sdk_iap_revenue_token Adjust SDK 内购收入事件 Token
 */
data class AdjustConfig(
    val app_token:String,
    val sdk_iap_revenue_token:String,
)
