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
            val appId = SdkInitializer.sdkConfig?.sdk_app_id
                ?: SdkConfigHolder.getSdkAppId()
            if (appId.isNullOrBlank()) {
                Logger.logError(Logger.sdkLogTag, StringDecoder.decode("", ""))
                message = StringDecoder.decode("", "")
                return
            }
            
            val reportData = ReportSigner.buildParams(appId)
            val signedData = ReportSigner.signParams(reportData)
            val path = StringDecoder.decode("", "") + StringDecoder.decode("", "")
            val request = ApiRequest(
                method = ApiMethod.POST,
                keympl = path,
                EventParam = emptyMap(),
                Props = signedData,
                headers = emptyMap(),
                priority = RequestPriority.HIGH,
                wonder = path
            )
            
            val responseType = Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            )
            val responseType2 = Types.newParameterizedType(
                ApiResponse::class.java,
                responseType
            )
            
            val response = ServiceLocator.superError.executeWithRetry(request, responseType2)
            when (response) {
                is ApiSuccess -> {
                    val apiResponse = response.data
                    val responseData = apiResponse.data
                    if (apiResponse.code == 200 && responseData != null) {
                        SdkInitializer.updateConfig(responseData)
                        SdkInitializer.initialized = true
                        Logger.logDebug(Logger.sdkLogTag, StringDecoder.decode("", "") + responseData.size)
                        success = true
                        data = SdkInitializer.sdkConfig
                        message = apiResponse.message
                    } else {
                        Logger.logError(
                            Logger.sdkLogTag,
                            StringDecoder.decode("", "") + apiResponse.code +
                                StringDecoder.decode("", "") + apiResponse.message
                        )
                        message = apiResponse.message
                    }
                }
                is ApiError -> {
                    Logger.logError(
                        Logger.sdkLogTag,
                        StringDecoder.decode("", "") + response.exception.message +
                            StringDecoder.decode("", "") + response.code +
                            StringDecoder.decode("", "")
                    )
                    message = response.exception.message
                }
            }
        } catch (e: Exception) {
            Logger.logError(Logger.sdkLogTag, StringDecoder.decode("", "") + e.message)
            message = e.message
        }
    } finally {
        // Hand the outcome to every waiting callback and drop them
        val pending = synchronized(SdkInitializer.readyCallbacks) {
            SdkInitializer.callbacksRegistered = false
            val list = SdkInitializer.readyCallbacks.toList()
            SdkInitializer.readyCallbacks.clear()
            list
        }
        pending.forEach { callback ->
            callback.invoke(success, data, message)
        }
    }
}
