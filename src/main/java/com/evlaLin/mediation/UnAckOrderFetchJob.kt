/*
 * Requests the undelivered orders for the current SDK app id from the backend. The result goes to
 * an optional callback as a success flag, the mapped orders and the server message. fetch builds
 * signed params and sends a POST_JSON request through ServiceLocator.service with the default
 * retry policy. It then maps the items of a code-200 response to UnAckOrderBean. Failures report
 * false with a null list and a message, and exceptions are caught so that fetch does not throw
 * them.
 */
package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.UnAckOrderBean
import com.evlaLin.mediation.sdk.bean.UndeliveredOrderItem

internal class UnAckOrderFetchJob(
    private val callback: ((Boolean, List<UnAckOrderBean>?, String?) -> Unit)?
) {

    suspend fun fetch() {
        try {
            val sdkCfg = SdkInitializer.sdkConfig
            // A non-null configured sdk_app_id always wins. SdkConfigHolder is consulted only when
            // the config or its id is null, so a blank configured id is rejected below rather than
            // replaced.
            val appId = sdkCfg?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()

            if (appId.isNullOrBlank()) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                callback?.invoke(false, null, StringDecryptor.decrypt("", ""))
                return
            }

            val params = ReportSigner.signParams(ReportSigner.buildParams(appId))
            val policy = RetryPolicy.DEFAULT
            // The same value serves as both the request path and its signature.
            val tag = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")

            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = tag,
                headers = emptyMap(),
                params = params,
                extras = emptyMap(),
                mode = policy,
                signature = tag
            )

            // Moshi needs the full generic type ApiResponse<List<UndeliveredOrderItem>> built at
            // runtime, because type arguments are erased.
            val responseType = Types.newParameterizedType(
                ApiResponse::class.java,
                Types.newParameterizedType(List::class.java, UndeliveredOrderItem::class.java)
            )
            when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<List<UndeliveredOrderItem>>>(request, responseType)) {
                is ValueKey -> {
                    val body = result.value
                    // A code of 200 with null data reports success with an empty list. Any other
                    // code reports failure with the server message.
                    if (body.code == 200) {
                        // data 为扁平数组 List<UndeliveredOrderItem>
                        val rawItems = body.data ?: emptyList()
                        // 转换为暴露给客户的 UnAckOrderBean列表
                        val items = rawItems.map { UnAckOrderBean.from(it) }
                        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + items.size)
                        callback?.invoke(true, items, body.message)
                    } else {
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + body.code + StringDecryptor.decrypt("", "") + body.message)
                        callback?.invoke(false, null, body.message)
                    }
                }
                is ErrorResult -> {
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + result.exception.message + StringDecryptor.decrypt("", "") + result.code + StringDecryptor.decrypt("", ""))
                    callback?.invoke(false, null, result.exception.message)
                }
            }
        } catch (e: Exception) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + (e.message ?: e))
            callback?.invoke(false, null, e.message)
        }
    }
}
