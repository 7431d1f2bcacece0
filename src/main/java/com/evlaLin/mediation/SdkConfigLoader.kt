package com.evlaLin.mediation

import android.app.Application
import com.evlaLin.mediation.sdk.bean.SDKConfig

// region 加载 SDK 配置文件

// 加载结果三元组：(是否成功, 配置对象, 错误信息)
internal typealias LoadResult = Triple<Boolean, SDKConfig?, String?>

// 从 assets 读取加密配置包、解密并反序列化为 SDKConfig，同时应用 KV 缓存。
internal fun loadSdkConfig(application: Application): LoadResult {
    val config = SdkInitializer.sdkConfig

    val assetBytes = try {
        var packageName = SdkInitializer.resolvePackageName(application)

        val bytes = try {
            application.resources.assets.open(packageName).use { it.readBytes() }
        } catch (e: Exception) {
            AppLog.logError(
                AppLog.sdkLogTag,
                "${S("")}$packageName${S("")}${e.message}",
            )
            KeyValueStore.store?.removeValueForKey(S(""))
            KeyValueStore.store?.removeValueForKey(S(""))

            packageName = SdkInitializer.resolvePackageName(application)
            application.resources.assets.open(packageName).use { it.readBytes() }
        }

        AppLog.logDebug(AppLog.sdkLogTag, "${S("")}$packageName")
        bytes
    } catch (e: Exception) {
        e.printStackTrace()
        return LoadResult(false, null, (S("") + e.appendExceptionMessage("")).toString())
    }

    // 空包直接判失败
    if (assetBytes.isEmpty()) {
        return Triple(false, null, S(""))
    }

    // 解密
    val decrypted = ConfigDecryptor.decrypt(assetBytes)
    if (decrypted.isNullOrBlank()) {
        return Triple(false, null, S(""))
    }

    val sdkConfig = JsonUtils.fromJson<SDKConfig>(decrypted)
        ?: return Triple(false, null, S(""))

    // 校验签名并收集 SHA1 指纹
    try {
        SdkInitializer.sdkConfig = sdkConfig
        SdkInitializer.collectSha1s()
        SdkInitializer.verifySignature()
    } catch (e: Exception) {
        SdkInitializer.sdkConfig = null
        return Triple(false, null, e.message)
    }

    // 检查 KV 缓存的配置（优先级高于 assets）
    try {
        val cached = KeyValueStore.getString(S(""), "")
        if (!cached.isNullOrBlank()) {
            JsonUtils.fromJson<SDKConfig>(cached)?.also {
                SdkInitializer.sdkConfig = it
                SdkInitializer.collectSha1s()
                AppLog.logDebug(AppLog.sdkLogTag, S(""))
            }
        } else {
            AppLog.logDebug(AppLog.sdkLogTag, S(""))
        }
    } catch (e: Exception) {
        AppLog.logError(AppLog.sdkLogTag, (S("") + e.appendExceptionMessage("")).toString())
    }

    return LoadResult(true, SdkInitializer.sdkConfig, null)
}

// endregion
