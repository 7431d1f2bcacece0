package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.FeedbackReportVo

internal suspend fun submitFeedbackRequest(
    callback: ((Boolean, FeedbackReportVo?, String?) -> Unit)?,
    content: String,
    contact: String,
    category: Int
) {
    try {
        val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
        if (appId.isNullOrBlank()) {
            AppLog.logError(AppLog.sdkLogTag, StringDecryptor.decrypt("", ""))
            callback?.invoke(false, null, StringDecryptor.decrypt("", ""))
            return
        }
        val baseParams = RequestSigner.buildParams(appId)
        val signedParams = RequestSigner.signParams(
            baseParams.apply {
                put(StringDecryptor.decrypt("", ""), content)
                put(StringDecryptor.decrypt("", ""), contact)
                put(StringDecryptor.decrypt("", ""), category)
            }
        )
        val submitUrl = "${StringDecryptor.decrypt("", "")}${StringDecryptor.decrypt("", "")}"
        val request = ApiRequest(
            baseUrl = ApiEnvironment.channel,
            endpoint = submitUrl,
            headers = emptyMap(),
            params = signedParams,
            body = emptyMap<String, Any>(),
            retryPolicy = RetryPolicy.DEFAULT,
            fallbackEndpoint = submitUrl
        )
        val dataType = Types.newParameterizedType(ApiResponse::class.java, emitTypeFor<FeedbackReportVo>())
        when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<FeedbackReportVo>>(request, dataType)) {
            is ApiSuccess -> {
                val body = result.value
                if (body.isSuccessful()) {
                    val data = body.data
                    AppLog.logDebug(
                        AppLog.sdkLogTag, "${StringDecryptor.decrypt("", "")}${data?.ticketId}"
                    )
                    callback?.invoke(true, data, body.message)
                } else {
                    AppLog.logError(
                        AppLog.sdkLogTag, "${StringDecryptor.decrypt("", "")}${body.code}${StringDecryptor.decrypt("", "")}${body.message}"
                    )
                    callback?.invoke(false, null, body.message)
                }
            }

            is ApiError -> {
                AppLog.logError(
                    AppLog.sdkLogTag,
                    "${StringDecryptor.decrypt("", "")}${result.exception.message}${StringDecryptor.decrypt("", "")}${result.code}${StringDecryptor.decrypt("", "")}"
                )
                callback?.invoke(false, null, result.exception.message)
            }
        }
    } catch (ex: Exception) {
        AppLog.logError(AppLog.sdkLogTag, "${StringDecryptor.decrypt("", "")}${ex.message}")
        callback?.invoke(false, null, ex.message)
    }
}
