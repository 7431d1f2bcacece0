package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.IapOrderData
import java.lang.reflect.Type
import kotlin.reflect.typeOf

internal class OrderSubmitCoroutine(
    private val callback: ((Boolean, IapOrderData?, Int, String?) -> Unit)?,
    private val productId: String,
) {
    internal suspend fun submit() {
        try {
            val sdkAppId = SdkInitializer.sdkConfig?.sdk_app_id ?: TokenStore.sdkAppId
            if (sdkAppId.isNullOrBlank()) {
                Logger.logError(Logger.sdkLogTag, ObfuscatedStrings.decrypt("", ""))
                callback?.invoke(false, null, 250000, ObfuscatedStrings.decrypt("", ""))
                return
            }
            val baseParams = RequestSigner.buildParams(sdkAppId).apply {
                put(ObfuscatedStrings.decrypt("", ""), productId)
            }
            val signParams = RequestSigner.signParams(baseParams)
            val fuckSubmitOrder = ObfuscatedStrings.decrypt("", "") + ObfuscatedStrings.decrypt("", "")
            val request = SignedRequest(
                channel = HostProvider.channel,
                urlPath = fuckSubmitOrder,
                headers = emptyMap(),
                params = signParams,
                queries = emptyMap(),
                body = RequestBody.DEFAULT,
                url = fuckSubmitOrder,
            )
            // Resolve the data type through the KType cache when the plain class is not enough
            var dataType: Type = IapOrderData::class.java
            if (JavaTypeCache.needsKType(IapOrderData::class.java)) {
                dataType = JavaTypeCache.cache.computeIfAbsent(typeOf<IapOrderData>(), KTypeToJavaType())
            }
            val responseType = Types.newParameterizedType(ApiResponse::class.java, dataType)
            when (val result = ServiceLocator.getService().executeWithRetry<Any>(request, responseType)) {
                is ApiSuccess -> {
                    val response = result.value as ApiResponse<IapOrderData>
                    if (response.code == 200 && response.data != null) {
                        Logger.logDebug(
                            Logger.sdkLogTag,
                            (ObfuscatedStrings.decrypt("", "") + productId) + ObfuscatedStrings.decrypt("", "") + response.data.order_no,
                        )
                        callback?.invoke(true, response.data, response.code, response.message)
                    } else {
                        Logger.logError(
                            Logger.sdkLogTag,
                            (ObfuscatedStrings.decrypt("", "") + response.code) + ObfuscatedStrings.decrypt("", "") + response.message,
                        )
                        callback?.invoke(false, null, response.code, response.message)
                    }
                }
                is ApiError -> {
                    Logger.logError(
                        Logger.sdkLogTag,
                        (ObfuscatedStrings.decrypt("", "") + result.exception.message) +
                            ObfuscatedStrings.decrypt("", "") + result.code + ObfuscatedStrings.decrypt("", ""),
                    )
                    callback?.invoke(false, null, 230000, result.exception.message)
                }
            }
        } catch (e: Exception) {
            Logger.logError(Logger.sdkLogTag, ExceptionMessages.appendExceptionMessage(e, StringBuilder(ObfuscatedStrings.decrypt("", ""))).toString())
            callback?.invoke(false, null, 220000, e.message)
        }
    }
}
