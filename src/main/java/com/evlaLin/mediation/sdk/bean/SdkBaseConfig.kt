package com.evlaLin.mediation.sdk.bean

/**
 * SDK 基础配置数据类
 *
 * @property  upload_sha1      上传签名的 SHA1
 * @property  signing_sha1     签名的 SHA1
 * @property  web_client_id    Web 客户端 ID
 * @property  config_version   配置版本号
 */
data class SdkBaseConfig(
    val upload_sha1: String?,
    val signing_sha1: String?,
    val web_client_id: String?,
    val config_version : String?
)
