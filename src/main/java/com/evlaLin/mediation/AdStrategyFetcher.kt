/*
 * Fetches the ad strategy list from the server and reports the outcome to every callback queued in
 * AdConfigManager.pendingInitCallbacks. fetchStrategies resolves an app id, signs the request
 * parameters and runs a retried POST_JSON call. On a code 200 response with data, it stores the
 * list in AdConfigManager, caches it as JSON in KeyValueStore, reports the distinct strategy ids
 * and applies the config. Every failure only sets a message, and the finally block always resets
 * initStarted and drains the queue.
 */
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

        // These start as a failure result and become the arguments to each pending callback; only
        // the full success path sets success to true.
        var success = false
        var data: List<AdStrategyItem>? = null
        var message: String? = null

        try {
            // 优先使用 SDKConfig 中的 appId，为空时回退到 SdkConfigHolder
            val appId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            // With no app id no request is sent, yet the finally block still notifies callbacks
            // with success false.
            if (appId.isNullOrBlank()) {
                Logger2.logError(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "")
                )
                message = StringDecryptor.decrypt("", "")
            } else {
                val params = ReportSigner.signParams(ReportSigner.buildParams(appId))
                // 构建请求
                val path = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")
                val request = ApiRequest(
                    channel = ApiRequest.Channel.POST_JSON,
                    path = path,
                    headers = emptyMap(),
                    params = params,
                    extras = emptyMap(),
                    mode = RetryPolicy.DEFAULT,
                    signature = path
                )
                // The generic type ApiResponse<List<AdStrategyItem>> is built at runtime because
                // the element type is erased, so the response body can be parsed into it.
                val listType = Types.newParameterizedType(List::class.java, AdStrategyItem::class.java)
                val responseType = Types.newParameterizedType(ApiResponse::class.java, listType)
                val result = ServiceLocator.service.executeWithRetry<ApiResponse<List<AdStrategyItem>>>(request, responseType)
                when (result) {
                    is ValueKey -> {
                        // 记录拉取策略请求完成时间
                        AdConfigManager.startTime = System.currentTimeMillis()

                        val api = result.value
                        // A 200 response with null data takes the error branch.
                        if (api.code == 200 && api.data != null) {
                            AdConfigManager.adStrategyItems = api.data
                            // Both fields are set before caching and applyConfig run, so an
                            // exception later leaves the list installed while callbacks still get
                            // success false.
                            AdConfigManager.initCompleted = true
                            val listData = api.data!!
                            val gsonInstance = JsonUtils.gson ?: GsonBuilder().create().also { JsonUtils.gson = it }
                            var jsonStr: String? = null
                            // If serialization throws, jsonStr stays null and null is written to
                            // the store.
                            try {
                                jsonStr = gsonInstance.toJson(listData)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                            KeyValueStore.putString(StringDecryptor.decrypt("", ""), jsonStr)
                            Logger2.logDebug(
                                Logger2.sdkLogTag,
                                StringDecryptor.decrypt("", "") + listData.size
                            )

                            val strategyIds: MutableList<String> = mutableListOf()
                            for (item in listData) {
                                // Null ids are skipped and duplicates are removed, so ids 3, null,
                                // 3, 7 report ["3", "7"].
                                if (item.strategy_id != null) strategyIds.add(item.strategy_id.toString())
                            }
                            val uniqueIds = strategyIds.distinct()
                            AnalyticsReporter.setUserListProperty(uniqueIds)

                            AdConfigManager.applyConfig(false)

                            success = true
                            data = api.data
                            message = api.message
                        } else {
                            Logger2.logError(
                                Logger2.sdkLogTag,
                                StringDecryptor.decrypt("", "") +
                                        api.code +
                                        StringDecryptor.decrypt("", "") +
                                        api.message
                            )
                            message = api.message
                        }
                    }
                    is ErrorResult -> {
                        Logger2.logError(
                            Logger2.sdkLogTag,
                            StringDecryptor.decrypt("", "") +
                                    result.exception.message +
                                    StringDecryptor.decrypt("", "") +
                                    result.code +
                                    StringDecryptor.decrypt("", "")
                        )
                        // Failures that are thrown go to the outer catch instead of producing an
                        // ErrorResult.
                        message = result.exception.message
                    }
                }
            }
        } catch (ex: Exception) {
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + ex.message
            )
            message = ex.message
        } finally {
            // 处理所有等待回调
            val callbacks = synchronized(AdConfigManager.pendingInitCallbacks) {
                // Resetting initStarted under the queue lock lets a later fetch begin, and the
                // queue is copied and then cleared so the callbacks can run outside the lock.
                AdConfigManager.initStarted = false
                val list = AdConfigManager.pendingInitCallbacks.toList()
                AdConfigManager.pendingInitCallbacks.clear()
                list
            }
            // Null entries are skipped.
            callbacks.forEach { cb -> cb?.invoke(success, data, message) }
        }
    }

}
