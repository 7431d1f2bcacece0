package com.evlaLin.mediation

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.ApiResponse

/**
 * 广告策略拉取器（含结果回调）
 */
class AdStrategyFetcher {

    suspend fun fetchStrategies() {

        var success = false
        var data: List<AdStrategyItem>? = null
        var message: String? = null

        try {
            // 优先使用 SDKConfig 中的 appId，为空时回退到 SdkConfigHolder
            val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            if (appId.isNullOrBlank()) {
                AppLog.logError(
                    AppLog.sdkLogTag,
                    StringDecryptor.decrypt("", "")
                )
                message = StringDecryptor.decrypt("", "")
            } else {
                val params = RequestSigner.signParams(RequestSigner.buildParams(appId))
                // 构建请求
                val path = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
                val request = SignedRequest<List<AdStrategyItem>>(host = HostProvider.host, path = path, headers = emptyMap(), queryParams = params, formParams = emptyMap(), requestType = RequestHolder.DEFAULT, tag = path)
                val listType = Types.newParameterizedType(List::class.java, AdStrategyItem::class.java)
                val responseType = Types.newParameterizedType(ApiResponse::class.java, listType)
                val result = ServiceLocator.service.executeWithRetry(request, responseType)
                when (result) {
                    is ApiSuccess -> {
                        // 记录拉取策略请求完成时间
                        AdStrategyRepository.startTime = System.currentTimeMillis()

                        val api = result.value
                        if (api.code == 200 && api.data != null) {
                            AdStrategyRepository.adStrategyItems = api.data
                            AdStrategyRepository.initCompleted = true
                            val listData = api.data!!
                            val gsonInstance = GsonHolder.gson ?: GsonBuilder().create().also { GsonHolder.gson = it }
                            var jsonStr: String? = null
                            try {
                                jsonStr = gsonInstance.toJson(listData)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                            KeyValueStore.putString(StringDecryptor.decrypt("", ""), jsonStr)
                            AppLog.logDebug(
                                AppLog.sdkLogTag,
                                StringDecryptor.decrypt("", "") + listData.size
                            )

                            val strategyIds: MutableList<String> = mutableListOf()
                            for (item in listData) {
                                if (item.strategy_id != null) strategyIds.add(item.strategy_id.toString())
                            }
                            val uniqueIds = strategyIds.distinct()
                            AnalyticsReporter.setUserListProperty(uniqueIds)

                            AdStrategyRepository.applyConfig(false)

                            success = true
                            data = api.data
                            message = api.message
                        } else {
                            AppLog.logError(
                                AppLog.sdkLogTag,
                                StringDecryptor.decrypt("", "") +
                                        api.code +
                                        StringDecryptor.decrypt("", "") +
                                        api.message
                            )
                            message = api.message
                        }
                    }
                    is ApiError -> {
                        AppLog.logError(
                            AppLog.sdkLogTag,
                            StringDecryptor.decrypt("", "") +
                                    result.exception.message +
                                    StringDecryptor.decrypt("", "") +
                                    result.code +
                                    StringDecryptor.decrypt("", "")
                        )
                        message = result.exception.message
                    }
                }
            }
        } catch (ex: Exception) {
            AppLog.logError(
                AppLog.sdkLogTag,
                StringDecryptor.decrypt("", "") + ex.message
            )
            message = ex.message
        } finally {
            // 处理所有等待回调
            val callbacks = synchronized(AdStrategyRepository.pendingInitCallbacks) {
                AdStrategyRepository.initStarted = false
                val list = AdStrategyRepository.pendingInitCallbacks.toList()
                AdStrategyRepository.pendingInitCallbacks.clear()
                list
            }
            callbacks.forEach { cb -> cb(success, data, message) }
        }
    }

}
