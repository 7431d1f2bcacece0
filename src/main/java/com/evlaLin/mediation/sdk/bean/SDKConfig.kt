package com.evlaLin.mediation.sdk.bean

/**
 * SDK 配置数据模型
 * 承载各类 SDK 配置信息，如广告、内购、分析平台等。
 *
 * @param sdk_app_id     SDK 分配的 appId
 * @param app_name       应用名
 * @param package_name   应用包名
 * @param fb_config      Facebook 配置
 * @param ta_config      ThinkingData TA 分析配置
 * @param sdk_config     SDK 基础配置
 * @param adjust_config  Adjust 平台的配置
 * @param tiktok_config  TikTok 配置
 * @param ad_config      广告配置
 * @param iap_config     IAP 内购配置
 */
data class SDKConfig(
    val sdk_app_id: String,
    val app_name: String?,
    val package_name: String,
    val fb_config: FbConfig?,
    val ta_config: ThinkingConfig?,
    val sdk_config: SdkBaseConfig?,
    val adjust_config: AdjustConfig?,
    val tiktok_config: TikTokConfig?,
    val ad_config: AdConfig?,
    val iap_config: IapConfig?,
    val sdk_version: String?,
    val app_version: String?,
    val feedback_config: FeedbackConfig?
)
