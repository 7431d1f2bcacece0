package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import java.lang.reflect.Type
import kotlin.reflect.typeOf

internal class SdkInitCoroutine2(
    private val callback: ((Boolean, String?) -> Unit)?,
    private val adSlotId: String?
) {
    suspend fun execute() {
        try {
            val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.sdkAppId
            if (appId.isNullOrBlank()) {
                val message =
                    ObfuscatedStrings.decrypt("", "")
                AppLog.logError(message)
                callback?.invoke(false, ObfuscatedStrings.decrypt("", ""))
                return
            }
            val params = RequestSigner.buildParams(appId)
            val slotLabel: String? = if (!adSlotId.isNullOrBlank()) {
                params[ObfuscatedStrings.decrypt("", "")] = adSlotId
                adSlotId
            } else null
            val signedParams = RequestSigner.signParams(params)
            val defaultHeaders = RequestHolder.defaultHeaders
            val apiPath = ObfuscatedStrings.decrypt("", "") + ObfuscatedStrings.decrypt("", "")
            val request = ApiRequest(
                baseUrl = HostProvider.defaultHost,
                path = apiPath,
                queryParams = emptyMap(),
                formData = signedParams,
                headers = emptyMap(),
                defaultHeaders = defaultHeaders,
                rawUrl = apiPath
            )
            // Generic element types are resolved through the shared type cache
            var elementType: Type = Any::class.java
            if (TypeCache.isGeneric(Any::class.java)) {
                elementType = TypeCache.resolvedTypes.computeIfAbsent(typeOf<Any?>(), JavaTypeResolver())
            }
            val result = ServiceLocator.service.executeWithRetry(
                request,
                Types.newParameterizedType(ApiResponse::class.java, elementType)
            )
            if (result is ApiSuccess) {
                val data = result.value as ApiResponse<*>
                if (data.code == 200) {
                    val message =
                        ObfuscatedStrings.decrypt("", "") +
                                slotLabel
                    AppLog.logDebug(message)
                    callback?.invoke(true, data.message)
                } else {
                    val message =
                        ObfuscatedStrings.decrypt("", "") +
                                data.code +
                                ObfuscatedStrings.decrypt("", "") +
                                data.message
                    AppLog.logError(message)
                    callback?.invoke(false, data.message)
                }
            } else if (result is ApiError) {
                val message =
                    ObfuscatedStrings.decrypt("", "") +
                            result.exception.message +
                            ObfuscatedStrings.decrypt("", "") +
                            result.code +
                            ObfuscatedStrings.decrypt("", "")
                AppLog.logError(message)
                callback?.invoke(false, result.exception.message)
            }
        } catch (e: Exception) {
            AppLog.logError(
                ExceptionFormatter.appendExceptionMessage(
                    e,
                    StringBuilder(ObfuscatedStrings.decrypt("", ""))
                )
            )
            callback?.invoke(false, e.message)
        }
    }
}
