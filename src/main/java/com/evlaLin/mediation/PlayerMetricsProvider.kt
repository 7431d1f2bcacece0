/*
 * Fetches the player's metrics from the server and keeps the latest merged result in process-wide
 * fields. fetchMetrics resolves the app id, builds and signs the request params, and posts them
 * with the default retry policy. On a successful response with data, it passes the data through
 * mergeMetrics before storing it in metrics. mergeMetrics adds a locally recorded pay amount and a
 * cached LoadAttempt, each only while it is under two minutes old, and clears whichever has
 * expired. Callers therefore set pendingPayAmount with lastUpdateMillis, or cachedMetrics, before
 * a fetch for those local values to appear in the result.
 */
package com.evlaLin.mediation

import com.squareup.moshi.Types
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Job

internal object PlayerMetricsProvider {
    /**
     * Written by a successful fetchMetrics and by updateLastSeen. Volatile makes each write
     * visible to other threads, but it does not make updateLastSeen's read, copy and assign one
     * atomic step.
     */
    @Volatile
    internal var metrics: PlayerMetricsVo? = null
    /**
     * Added to the server total by mergeMetrics while lastUpdateMillis is under 120 seconds old.
     * Otherwise mergeMetrics resets it to 0.0.
     */
    @Volatile
    internal var pendingPayAmount: Double = 0.0
    /**
     * Wall-clock milliseconds. The default 0 keeps the two-minute window expired until a caller
     * sets it.
     */
    @Volatile
    internal var lastUpdateMillis: Long = 0
    /**
     * mergeMetrics reads durationMs as a wall-clock time in ms and timestamp as the lose count. It
     * sets this field to null once that time is 120 seconds or more in the past.
     */
    @Volatile
    internal var cachedMetrics: LoadAttempt? = null
    internal var fetchJob: Job? = null
    
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun fetchMetrics(): PlayerMetricsPair {
        return try {
            // The live SDK config wins and the stored id is the fallback. A null or blank id
            // returns a pair with no metrics before any network call.
            val sdkAppId = SdkInitializer.sdkConfig?.sdk_app_id ?: SdkConfigHolder.getSdkAppId()
            if (sdkAppId.isNullOrBlank()) {
                val errorMsg = StringDecryptor.decrypt("", "")
                Logger2.logError(Logger2.sdkLogTag, errorMsg)
                return PlayerMetricsPair(null, StringDecryptor.decrypt("", ""))
            }
            
            // Signing runs on the built map, and only the signed map is posted.
            val params = ReportSigner.buildParams(sdkAppId)
            val signedParams = ReportSigner.signParams(params)
            
            // The joined URL serves both as the request path and as its signature.
            val fullUrl = StringDecryptor.decrypt("", "") + 
                StringDecryptor.decrypt("", "")
            
            // DEFAULT allows up to 3 retries, starting at 500 ms, doubling each time, capped at 10
            // s.
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = fullUrl,
                headers = emptyMap(),
                params = signedParams,
                extras = emptyMap(),
                mode = RetryPolicy.DEFAULT,
                signature = fullUrl
            )
            
            // 泛型类型需通过KType解析为完整的Java类型
            var type: Type = PlayerMetricsVo::class.java
            // The Java type resolved from the KType is stored per KType in the shared cache, so
            // the reflection runs once per type.
            if (TypeCache.isGeneric(PlayerMetricsVo::class.java)) {
                type = TypeCache.cache.computeIfAbsent(typeOf<PlayerMetricsVo>()) { it.javaType }
            }
            // Generic arguments are erased at runtime, so Moshi is given ApiResponse<type>
            // explicitly to deserialize the data field as PlayerMetricsVo.
            val responseType: ParameterizedType = Types.newParameterizedType(ApiResponse::class.java, type)
            // Any result that is neither a value nor an error yields a pair with no metrics and no
            // message.
            when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<PlayerMetricsVo>>(request, responseType)) {
                is ValueKey -> {
                    val apiResponse = result.value
                    // Success needs both the success flag and non-null data. Otherwise the server
                    // code and message are logged and the message is returned.
                    if (apiResponse.isSuccessful() && apiResponse.data != null) {
                        metrics = mergeMetrics(apiResponse.data)
                        // Read back once into a local so the log and the returned pair share one
                        // snapshot, even if another thread replaces metrics meanwhile.
                        val mergedMetrics = metrics
                        val successMsg = buildString {
                            append(StringDecryptor.decrypt("", ""))
                            append(mergedMetrics?.online_status)
                            append('(')
                            append(mergedMetrics?.yesterday_online_time)
                            append(StringDecryptor.decrypt("", ""))
                            append(mergedMetrics?.payment_status)
                            append('(')
                            append(mergedMetrics?.total_pay_amount)
                            append(mergedMetrics?.currency)
                            append(StringDecryptor.decrypt("", ""))
                            append(mergedMetrics?.level_status)
                            append('(')
                            append(mergedMetrics?.streak_level_lose_count)
                            append(StringDecryptor.decrypt("", ""))
                        }
                        Logger2.logDebug(Logger2.sdkLogTag, successMsg)
                        PlayerMetricsPair(mergedMetrics, apiResponse.message)
                    } else {
                        val errorMsg = buildString {
                            append(StringDecryptor.decrypt("", ""))
                            append(apiResponse.code)
                            append(StringDecryptor.decrypt("", ""))
                            append(apiResponse.message)
                        }
                        Logger2.logError(Logger2.sdkLogTag, errorMsg)
                        PlayerMetricsPair(null, apiResponse.message)
                    }
                }
                is ErrorResult -> {
                    // The code appears only in the log. The pair carries just the exception
                    // message.
                    val errorMsg = buildString {
                        append(StringDecryptor.decrypt("", ""))
                        append(result.exception.message)
                        append(StringDecryptor.decrypt("", ""))
                        append(result.code)
                        append(StringDecryptor.decrypt("", ""))
                    }
                    Logger2.logError(Logger2.sdkLogTag, errorMsg)
                    PlayerMetricsPair(null, result.exception.message)
                }
                else -> PlayerMetricsPair(null, null)
            }
        } catch (e: Exception) {
            // Any exception thrown in the try, including from signing or type resolution, becomes
            // a pair with no metrics and the exception's message.
            val errorMsg = StringDecryptor.decrypt("", "") + e.message
            Logger2.logError(Logger2.sdkLogTag, errorMsg)
            PlayerMetricsPair(null, e.message)
        }
    }
    
    // 将两分钟内的本地数据合并到服务端返回的指标中，过期的本地数据被清除
    internal fun mergeMetrics(remoteMetrics: PlayerMetricsVo): PlayerMetricsVo {
        val now = System.currentTimeMillis()
        // Example: lastUpdateMillis 90 s ago, pending 4.99 and server total 10.0 give a total of
        // 14.99 and a replaced payment_status. At exactly 120 s, or with pending 0.0, pending
        // resets to 0.0 and the server values are kept.
        val finalMetrics = if ((now - lastUpdateMillis) < 120_000 && pendingPayAmount > 0.0) {
            val mergedTotal = (remoteMetrics.total_pay_amount ?: 0.0) + pendingPayAmount
            remoteMetrics.copy(
                total_pay_amount = mergedTotal,
                payment_status = StringDecryptor.decrypt("", "")
            ).also {
                val logMsg = buildString {
                    append(StringDecryptor.decrypt("", ""))
                    append(pendingPayAmount)
                    append(StringDecryptor.decrypt("", ""))
                }
                Logger2.logDebug(Logger2.sdkLogTag, logMsg)
            }
        } else {
            pendingPayAmount = 0.0
            remoteMetrics
        }
        
        // A local copy, so the null check and the reads below all see the same object.
        val cached = cachedMetrics
        // Uses the same strict 120-second window, measured from cached.durationMs. The cached
        // timestamp replaces streak_level_lose_count, and level_status is overwritten.
        if (cached != null && (now - cached.durationMs) < 120_000) {
            return finalMetrics.copy(
                streak_level_lose_count = cached.timestamp,
                level_status = StringDecryptor.decrypt("", "")
            ).also {
                val logMsg = buildString {
                    append(StringDecryptor.decrypt("", ""))
                    append(cached.timestamp)
                    append(StringDecryptor.decrypt("", ""))
                }
                Logger2.logDebug(Logger2.sdkLogTag, logMsg)
            }
        } else {
            cachedMetrics = null
        }
        
        return finalMetrics
    }
    
    fun updateLastSeen(timeMillis: Long) {
        // With nothing fetched yet, this starts from a default PlayerMetricsVo. The next
        // successful fetch replaces the whole object with merged server data.
        val current = metrics ?: PlayerMetricsVo()
        metrics = current.copy(
            streak_level_lose_count = timeMillis,
            level_status = StringDecryptor.decrypt("", "")
        )
    }
    
    internal fun formatCurrentTime(): String {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
        // safe to share between threads. Locale.US and a fixed time zone keep the output
        // independent of device settings.
        val sdf: DateFormat = SimpleDateFormat(StringDecryptor.decrypt("", ""), Locale.US)
        sdf.timeZone = TimeZone.getTimeZone(StringDecryptor.decrypt("", ""))
        return sdf.format(Date())
    }
}
