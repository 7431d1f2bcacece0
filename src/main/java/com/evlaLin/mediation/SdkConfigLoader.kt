/*
 * Builds the SDK configuration from an asset named by the resolved package name, in four steps:
 * read the bytes, decrypt them, parse the JSON and verify it. A JSON copy cached in the key-value
 * store may then replace the result. Each step returns a Triple of (ok, config, message) and stops
 * at the first failure, except cache problems, which are only logged. SdkInitializer.sdkConfig is
 * set before collectSha1s and verifySignature run, and it is the value returned on success.
 */
package com.evlaLin.mediation

import android.app.Application
import com.evlaLin.mediation.sdk.bean.SDKConfig

// region 加载 SDK 配置文件

// 加载结果三元组：(是否成功, 配置对象, 错误信息)
internal typealias LoadResult = Triple<Boolean, SDKConfig?, String?>

// 从 assets 读取加密配置包、解密并反序列化为 SDKConfig，同时应用 KV 缓存。
internal fun loadSdkConfig(application: Application): LoadResult {
    val assetBytes = try {
        var packageName = SdkInitializer.resolvePackageName(application)

        // If opening fails, two key-value entries are removed and the package name is resolved
        // again before a single retry. A second failure falls through to the outer catch and
        // becomes the error message.
        val bytes = try {
            application.resources.assets.open(packageName).use { it.readBytes() }
        } catch (e: Exception) {
            Logger2.logError(
                Logger2.sdkLogTag,
                "${StringDecryptor.decrypt("", "")}$packageName${StringDecryptor.decrypt("", "")}${e.message}",
            )
            KeyValueStore.store?.removeValueForKey(StringDecryptor.decrypt("", ""))
            KeyValueStore.store?.removeValueForKey(StringDecryptor.decrypt("", ""))

            packageName = SdkInitializer.resolvePackageName(application)
            application.resources.assets.open(packageName).use { it.readBytes() }
        }

        Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}$packageName")
        bytes
    } catch (e: Exception) {
        e.printStackTrace()
        return LoadResult(false, null, (StringDecryptor.decrypt("", "") + ExceptionMessages.appendExceptionMessage(e, StringBuilder())).toString())
    }

    // 空包直接判失败
    if (assetBytes.isEmpty()) {
        return Triple(false, null, StringDecryptor.decrypt("", ""))
    }

    // 解密
    val decrypted = ConfigDecryptor.decrypt(assetBytes)
    if (decrypted.isNullOrBlank()) {
        return Triple(false, null, StringDecryptor.decrypt("", ""))
    }

    val sdkConfig = JsonUtils.fromJson<SDKConfig>(decrypted)
        ?: return Triple(false, null, StringDecryptor.decrypt("", ""))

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
        val cached = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if (!cached.isNullOrBlank()) {
            // A cached string that parses replaces the asset config, and its SHA1 list is
            // collected again. A cached string that fails to parse leaves the asset config in
            // place.
            JsonUtils.fromJson<SDKConfig>(cached)?.also {
                SdkInitializer.sdkConfig = it
                SdkInitializer.collectSha1s()
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            }
        } else {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        }
    } catch (e: Exception) {
        Logger2.logError(Logger2.sdkLogTag, (StringDecryptor.decrypt("", "") + ExceptionMessages.appendExceptionMessage(e, StringBuilder())).toString())
    }

    return LoadResult(true, SdkInitializer.sdkConfig, null)
}

// endregion
