/*
 * Sends a feedback report to the server as a signed JSON POST and reports the outcome through an
 * optional callback of (success, report data, message). It picks the app id, then builds and signs
 * the parameter map with ReportSigner. The request runs through ServiceLocator's retrying service,
 * and the reply is parsed as an ApiResponse wrapping FeedbackReportVo. Each handled outcome calls
 * the callback, and the outer catch turns any thrown Exception into a failure callback.
 */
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
        // The initialized config's id is used first, and SdkConfigHolder is asked only when the
        // config or its id is null. A blank id ends the call before any request is built.
        val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
        if (appId.isNullOrBlank()) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            callback?.invoke(false, null, StringDecryptor.decrypt("", ""))
            return
        }
        val baseParams = ReportSigner.buildParams(appId)
        // apply adds content, contact and category to baseParams before signParams receives the
        // map, so signing works on the full set of fields.
        val signedParams = ReportSigner.signParams(
            baseParams.apply {
                put(StringDecryptor.decrypt("", ""), content)
                put(StringDecryptor.decrypt("", ""), contact)
                put(StringDecryptor.decrypt("", ""), category)
            }
        )
        val submitUrl = "${StringDecryptor.decrypt("", "")}${StringDecryptor.decrypt("", "")}"
        val request = ApiRequest(
            channel = ApiRequest.Channel.POST_JSON,
            path = submitUrl,
            headers = emptyMap(),
            params = signedParams,
            extras = emptyMap(),
            mode = RetryPolicy.DEFAULT,
            signature = submitUrl
        )
        // Moshi needs the full generic type ApiResponse<FeedbackReportVo> at run time because type
        // arguments are erased, and the raw class alone would not say how to parse data.
        val dataType = Types.newParameterizedType(ApiResponse::class.java, FeedbackReportVo::class.java)
        when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<FeedbackReportVo>>(request, dataType)) {
            is ValueKey -> {
                val body = result.value
                // A parsed response can still report failure. In that case data is dropped and
                // only the server's message is passed on.
                if (body.isSuccessful()) {
                    val data = body.data
                    Logger2.logDebug(
                        Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${data?.ticketId}"
                    )
                    callback?.invoke(true, data, body.message)
                } else {
                    Logger2.logError(
                        Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${body.code}${StringDecryptor.decrypt("", "")}${body.message}"
                    )
                    callback?.invoke(false, null, body.message)
                }
            }

            is ErrorResult -> {
                // The exception message may be null, and it becomes the callback's message
                // unchanged.
                Logger2.logError(
                    Logger2.sdkLogTag,
                    "${StringDecryptor.decrypt("", "")}${result.exception.message}${StringDecryptor.decrypt("", "")}${result.code}${StringDecryptor.decrypt("", "")}"
                )
                callback?.invoke(false, null, result.exception.message)
            }
        }
    } catch (ex: Exception) {
        // Any Exception thrown inside the try, including one from signing or the service call, is
        // logged and reported as a failure with its message.
        Logger2.logError(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${ex.message}")
        callback?.invoke(false, null, ex.message)
    }
}
