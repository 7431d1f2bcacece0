package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.OrderVerifyData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.typeOf

class VerifyOrderRequest(private val callback: ((success: Boolean, data: OrderVerifyData?, errorMessage: String?) -> Unit)?, private val orderNo: String, private val payload: String, private val quantity: Int) {
    suspend fun run() {
        try {
            val appId = sdkConfig?.sdk_app_id ?: getSdkAppId()
            if (appId.isNullOrBlank()) {
                Logger2.logError(Logger2.sdkLogTag, decrypt("", ""))
                callback?.invoke(false, null, decrypt("", ""))
                return
            }

            val paramsMap = buildParams(appId).apply {
                put(decrypt("", ""), payload)
                put(decrypt("", ""), orderNo)
                put(decrypt("", ""), quantity)
            }

            val params = paramsMap.signParams()

            val uri = decrypt("", "") + decrypt("", "")
            val request = ApiRequest(
                channel = HostProvider.MAIN,
                path = uri,
                headers = emptyMap(),
                params = params,
                extras = emptyMap(),
                mode = RequestHolder.DEFAULT,
                signature = uri
            )

            // Classes that need their full type are resolved through the shared cache
            var dataType: Type = OrderVerifyData::class.java
            if (TypeResolver.needsFullType(OrderVerifyData::class.java)) {
                dataType = TypeResolver.typeCache.computeIfAbsent(typeOf<OrderVerifyData>(), JavaTypeMapper())
            }
            val type: ParameterizedType = Types.newParameterizedType(ApiResponse::class.java, dataType)
            when (val result = service.executeWithRetry<ApiResponse<OrderVerifyData>>(request, type)) {
                is Success -> {
                    val response = result.value
                    val data = response.data

                    if (response.code == 200 && data != null) {
                        // The decrypted ticket is kept out of the log
                        data.decrypt()
                        val logMsg = decrypt("", "") + orderNo
                        Logger2.logDebug(Logger2.sdkLogTag, logMsg)
                        callback?.invoke(true, data, response.message)
                    } else {
                        val logMsg = decrypt("", "") + response.code + decrypt("", "") + response.message
                        Logger2.logError(Logger2.sdkLogTag, logMsg)
                        callback?.invoke(false, null, response.message)
                    }
                }

                is Failure -> {
                    val logMsg = decrypt("", "") + result.exception.message + decrypt("", "") + result.code + decrypt("", "")
                    Logger2.logError(Logger2.sdkLogTag, logMsg)
                    callback?.invoke(false, null, result.exception.message)
                }
            }

        } catch (e: Exception) {
            val logMsg = buildString {
                append(decrypt("", ""))
                appendExceptionMessage(e)
            }
            Logger2.logError(Logger2.sdkLogTag, logMsg)
            callback?.invoke(false, null, e.message)
        }
    }
}
