/*
 * Fetches remote SDK configuration for the current app id with a signed POST request, applies it
 * through SdkInitializer when the reply has code 200 and data, then reports the outcome to every
 * queued ready callback. The result is built up in three locals, success, data and message, which
 * the finally block passes to the callbacks on every exit path. That includes the early return for
 * a blank app id and any caught exception. The callback list is copied and cleared under its own
 * lock, and the callbacks are called after that lock is released.
 */
package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.SDKConfig
import java.lang.reflect.ParameterizedType

suspend fun SdkInitCoroutine() {
    var success = false
    var data: SDKConfig? = null
    var message: String? = null
    try {
        try {
            // The holder is asked only when there is no current config or its sdk_app_id is null.
            val appId = SdkInitializer.sdkConfig?.sdk_app_id
                ?: SdkConfigHolder.getSdkAppId()
            if (appId.isNullOrBlank()) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                message = StringDecryptor.decrypt("", "")
                // Returning still runs the finally block, so callbacks receive success false with
                // this message.
                return
            }
            
            val reportData = ReportSigner.buildParams(appId)
            val signedData = ReportSigner.signParams(reportData)
            val path = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = path,
                headers = emptyMap(),
                params = signedData,
                extras = emptyMap(),
                mode = RetryPolicy.PERSISTENT,
                signature = path
            )
            
            // Moshi needs the full generic type ApiResponse<Map<String, Any>> to decode the body,
            // so the inner map type is built first and then wrapped.
            val responseType = Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            )
            val responseType2 = Types.newParameterizedType(
                ApiResponse::class.java,
                responseType
            )
            
            val response = ServiceLocator.service.executeWithRetry<ApiResponse<Map<String, Any>>>(request, responseType2)
            when (response) {
                is ValueKey -> {
                    val apiResponse = response.value
                    val responseData = apiResponse.data
                    // A 200 reply with null data takes the else branch and counts as a failure.
                    if (apiResponse.code == 200 && responseData != null) {
                        SdkInitializer.updateConfig(responseData)
                        SdkInitializer.initialized = true
                        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + responseData.size)
                        success = true
                        // Reports the config as it stands after updateConfig, not the raw response
                        // map.
                        data = SdkInitializer.sdkConfig
                        message = apiResponse.message
                    } else {
                        Logger2.logError(
                            Logger2.sdkLogTag,
                            StringDecryptor.decrypt("", "") + apiResponse.code +
                                StringDecryptor.decrypt("", "") + apiResponse.message
                        )
                        message = apiResponse.message
                    }
                }
                is ErrorResult -> {
                    Logger2.logError(
                        Logger2.sdkLogTag,
                        StringDecryptor.decrypt("", "") + response.exception.message +
                            StringDecryptor.decrypt("", "") + response.code +
                            StringDecryptor.decrypt("", "")
                    )
                    message = response.exception.message
                }
            }
        } catch (e: Exception) {
            // Covers failures in building, signing or sending the request; message may be null
            // here.
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + e.message)
            message = e.message
        }
    } finally {
        // Hand the outcome to every waiting callback and drop them
        val pending = synchronized(SdkInitializer.readyCallbacks) {
            // The flag is reset in the same locked step that empties the list.
            SdkInitializer.callbacksRegistered = false
            val list = SdkInitializer.readyCallbacks.toList()
            SdkInitializer.readyCallbacks.clear()
            list
        }
        // Each callback gets the same three values.
        pending.forEach { callback ->
            callback.invoke(success, data, message)
        }
    }
}
