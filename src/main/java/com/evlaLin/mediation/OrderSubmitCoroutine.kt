/*
 * Submits a purchase order for one product ID and reports the result through an optional callback
 * taking success, order data, code and message. It gets the app ID, builds and signs the request
 * params, sends a POST_JSON request through the retrying service and reads the body as
 * ApiResponse<IapOrderData>. Each failure path invokes the callback with success false. The codes
 * are 250000 for a missing app ID, the server code for a non-200 or empty response, 230000 for an
 * error result and 220000 for any exception.
 */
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
            // The initialized config is used first, with the holder as fallback; a null or blank
            // ID stops before any request is sent.
            val sdkAppId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            if (sdkAppId.isNullOrBlank()) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                callback?.invoke(false, null, 250000, StringDecryptor.decrypt("", ""))
                return
            }
            // The product ID is added before signing, so signParams receives it along with the
            // other params.
            val baseParams = ReportSigner.buildParams(sdkAppId).apply {
                put(StringDecryptor.decrypt("", ""), productId)
            }
            val signParams = ReportSigner.signParams(baseParams)
            val submitOrderPath = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = submitOrderPath,
                headers = emptyMap(),
                params = signParams,
                extras = emptyMap(),
                mode = RetryPolicy.DEFAULT,
                signature = submitOrderPath
            )
            // Resolve the data type through the KType cache when the plain class is not enough
            var dataType: Type = IapOrderData::class.java
            // When TypeCache reports the class as generic, the Type for its KType is computed once
            // and then reused from the cache.
            if (TypeCache.isGeneric(IapOrderData::class.java)) {
                dataType = TypeCache.cache.computeIfAbsent(typeOf<IapOrderData>(), FunctionAdapter())
            }
            // The wrapper type makes the service parse the envelope with IapOrderData as its data
            // field.
            val responseType = Types.newParameterizedType(ApiResponse::class.java, dataType)
            when (val result = ServiceLocator.service.executeWithRetry<Any>(request, responseType)) {
                is ValueKey -> {
                    val response = result.value as ApiResponse<IapOrderData>
                    // Success needs both code 200 and non-null data; a 200 with null data goes to
                    // the failure branch with code 200.
                    if (response.code == 200 && response.data != null) {
                        Logger2.logDebug(
                            Logger2.sdkLogTag,
                            (StringDecryptor.decrypt("", "") + productId) + StringDecryptor.decrypt("", "") + response.data.order_no,
                        )
                        callback?.invoke(true, response.data, response.code, response.message)
                    } else {
                        Logger2.logError(
                            Logger2.sdkLogTag,
                            (StringDecryptor.decrypt("", "") + response.code) + StringDecryptor.decrypt("", "") + response.message,
                        )
                        callback?.invoke(false, null, response.code, response.message)
                    }
                }
                is ErrorResult -> {
                    Logger2.logError(
                        Logger2.sdkLogTag,
                        (StringDecryptor.decrypt("", "") + result.exception.message) +
                            StringDecryptor.decrypt("", "") + result.code + StringDecryptor.decrypt("", ""),
                    )
                    // The error result's own code is only logged; the callback always gets 230000
                    // here.
                    callback?.invoke(false, null, 230000, result.exception.message)
                }
            }
        } catch (e: Exception) {
            // Anything thrown above, including a failed cast of the result, is reported as 220000
            // with the exception message.
            Logger2.logError(Logger2.sdkLogTag, ExceptionMessages.appendExceptionMessage(e, StringBuilder(StringDecryptor.decrypt("", ""))).toString())
            callback?.invoke(false, null, 220000, e.message)
        }
    }
}
