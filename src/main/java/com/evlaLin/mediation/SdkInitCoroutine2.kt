/*
 * Runs one SDK initialization request. It resolves the app id from the loaded config or the config
 * holder, then builds and signs the parameters, adding the ad slot id when one is given. It posts
 * them as JSON through the shared service with retry and decodes the body as ApiResponse. The
 * outcome becomes a single callback call carrying a success flag and a message, and thrown
 * exceptions are handled the same way. A result that is neither ValueKey nor ErrorResult invokes
 * the callback zero times, so the callback runs at most once.
 */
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
            val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            // A null or blank app id stops before any request is made and reports false to the
            // callback.
            if (appId.isNullOrBlank()) {
                val message =
                    StringDecryptor.decrypt("", "")
                Logger2.logError(message)
                callback?.invoke(false, StringDecryptor.decrypt("", ""))
                return
            }
            val params = ReportSigner.buildParams(appId)
            // The slot id is put into params before signParams runs, so the signing step sees it.
            // A null or blank slot id leaves params unchanged and slotLabel null.
            val slotLabel: String? = if (!adSlotId.isNullOrBlank()) {
                params[StringDecryptor.decrypt("", "")] = adSlotId
                adSlotId
            } else null
            val signedParams = ReportSigner.signParams(params)
            // The same string serves as both the request path and the signature field below.
            val apiPath = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = apiPath,
                headers = emptyMap(),
                params = signedParams,
                extras = emptyMap(),
                mode = RetryPolicy.DEFAULT,
                signature = apiPath
            )
            // Generic element types are resolved through the shared type cache
            var elementType: Type = Any::class.java
            // elementType stays Any::class.java unless TypeCache reports it as generic. In that
            // case a type is computed once, cached under typeOf<Any?>() and reused on later calls.
            if (TypeCache.isGeneric(Any::class.java)) {
                elementType = TypeCache.cache.computeIfAbsent(typeOf<Any?>(), FunctionAdapter())
            }
            // The parameterized ApiResponse<elementType> type tells the service how to decode the
            // response body.
            val result = ServiceLocator.service.executeWithRetry<ApiResponse<*>>(
                request,
                Types.newParameterizedType(ApiResponse::class.java, elementType)
            )
            if (result is ValueKey) {
                val data = result.value as ApiResponse<*>
                // Only code 200 counts as success. For example, code 401 logs the code and message
                // and reports false with the server's message.
                if (data.code == 200) {
                    val message =
                        StringDecryptor.decrypt("", "") +
                                slotLabel
                    Logger2.logDebug(message)
                    callback?.invoke(true, data.message)
                } else {
                    val message =
                        StringDecryptor.decrypt("", "") +
                                data.code +
                                StringDecryptor.decrypt("", "") +
                                data.message
                    Logger2.logError(message)
                    callback?.invoke(false, data.message)
                }
            } else if (result is ErrorResult) {
                // Request failures pass the exception message to the callback, and that message
                // may be null.
                val message =
                    StringDecryptor.decrypt("", "") +
                            result.exception.message +
                            StringDecryptor.decrypt("", "") +
                            result.code +
                            StringDecryptor.decrypt("", "")
                Logger2.logError(message)
                callback?.invoke(false, result.exception.message)
            }
        } catch (e: Exception) {
            // Any exception, including one from signing, parsing or the service call, is logged
            // with its message appended and reported as false.
            Logger2.logError(
                ExceptionMessages.appendExceptionMessage(
                    e,
                    StringBuilder(StringDecryptor.decrypt("", ""))
                )
            )
            callback?.invoke(false, e.message)
        }
    }
}
