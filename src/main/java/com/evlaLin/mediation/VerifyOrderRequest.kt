/*
 * Sends an order's details to the server for checking and reports the outcome through an optional
 * callback. run takes the app id from the loaded SDK config, or from the stored fallback. It then
 * builds and signs parameters that carry the payload, order number and quantity, and posts them as
 * JSON under the default retry policy. The reply is parsed as an ApiResponse that wraps
 * OrderVerifyData. Only code 200 with data present counts as success. Failures log an error and
 * call back with false and no data.
 */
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
            val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            // A null or blank app id ends the call before any request is built, and the callback
            // receives false.
            if (appId.isNullOrBlank()) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                callback?.invoke(false, null, StringDecryptor.decrypt("", ""))
                return
            }

            val paramsMap = ReportSigner.buildParams(appId).apply {
                put(StringDecryptor.decrypt("", ""), payload)
                put(StringDecryptor.decrypt("", ""), orderNo)
                put(StringDecryptor.decrypt("", ""), quantity)
            }

            // Signing comes after all three order fields are put in, so the map passed to
            // signParams already holds them.
            val params = ReportSigner.signParams(paramsMap)

            val uri = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = uri,
                headers = emptyMap(),
                params = params,
                extras = emptyMap(),
                mode = RetryPolicy.DEFAULT,
                signature = uri
            )

            // Classes that need their full type are resolved through the shared cache
            var dataType: Type = OrderVerifyData::class.java
            // For a generic data class, the full Kotlin type is resolved once and kept in the
            // cache, so later calls reuse it instead of the raw class.
            if (TypeCache.isGeneric(OrderVerifyData::class.java)) {
                dataType = TypeCache.cache.computeIfAbsent(typeOf<OrderVerifyData>(), FunctionAdapter())
            }
            // The combined ApiResponse<dataType> type tells the parser which class to use for the
            // data field.
            val type: ParameterizedType = Types.newParameterizedType(ApiResponse::class.java, dataType)
            when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<OrderVerifyData>>(request, type)) {
                is ValueKey -> {
                    val response = result.value
                    val data = response.data

                    // A failure is reported for any code other than 200, and also for code 200
                    // when the data is null.
                    if (response.code == 200 && data != null) {
                        // The decrypted ticket is kept out of the log
                        data.decrypt()
                        val logMsg = StringDecryptor.decrypt("", "") + orderNo
                        Logger2.logDebug(Logger2.sdkLogTag, logMsg)
                        callback?.invoke(true, data, response.message)
                    } else {
                        val logMsg = StringDecryptor.decrypt("", "") + response.code + StringDecryptor.decrypt("", "") + response.message
                        Logger2.logError(Logger2.sdkLogTag, logMsg)
                        callback?.invoke(false, null, response.message)
                    }
                }

                is ErrorResult -> {
                    val logMsg = StringDecryptor.decrypt("", "") + result.exception.message + StringDecryptor.decrypt("", "") + result.code + StringDecryptor.decrypt("", "")
                    Logger2.logError(Logger2.sdkLogTag, logMsg)
                    // The callback receives only the exception message, while the error code
                    // appears only in the log.
                    callback?.invoke(false, null, result.exception.message)
                }
            }

        } catch (e: Exception) {
            // Any exception from building, signing, sending or parsing ends up here and is
            // reported as a failure with its message.
            val logMsg = buildString {
                append(StringDecryptor.decrypt("", ""))
                ExceptionMessages.appendExceptionMessage(e, this)
            }
            Logger2.logError(Logger2.sdkLogTag, logMsg)
            callback?.invoke(false, null, e.message)
        }
    }
}
