/*
 * ApiClient turns an ApiRequest into an OkHttp request, runs it on the IO dispatcher, and maps the
 * outcome to an ApiResult, either a ValueKey or an ErrorResult. executeWithRetry drives each
 * attempt: it calls buildRequest, executes the call, and hands a non-empty successful body to
 * parseResponse, which decodes it with Moshi into the caller's Type. Between attempts it waits
 * with exponential backoff and optional jitter, following the request's retry policy. The
 * OkHttpClient and Moshi come from NetworkConfig, and headersProvider is called again for every
 * attempt.
 */
package com.evlaLin.mediation

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.UUID
import kotlin.math.pow
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ApiClient(
    private val headersProvider: () -> Map<String, String>
) {
    internal val client: OkHttpClient = NetworkConfig.httpClient
    private val moshi: Moshi = NetworkConfig.moshi
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val logger: LogListener = LogListener { level, tag, message, t -> ApiClient.log(level, tag, message, t) }

    companion object {
        @JvmField
        val instance: Lazy<ApiClient> = lazy { create() }

        private fun create(): ApiClient {
            return ApiClient(::defaultHeaders)
        }

        private fun defaultHeaders() = mapOf(
            StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", "") + LoginManager.accessToken
        )

        private fun log(level: LogLevel2, tag: String?, message: String?, throwable: Throwable?) {
            AdParamValidator.validateArgs(tag, StringDecryptor.decrypt("", ""), "", "", message)
            when (level) {
                // DEBUG and ERROR each go to their own Logger2 call, with the message prefixed by
                // "[" and the tag.
                LogLevel2.DEBUG -> Logger2.logDebug(StringJoinUtils.appendJoinedToString("", "", StringBuilder("[").append(tag), message))
                LogLevel2.ERROR -> Logger2.logError(StringJoinUtils.appendJoinedToString("", "", StringBuilder("[").append(tag), message))
            }
        }
    }

    // 建立請求（OkHttp）
    @OptIn(ExperimentalStdlibApi::class)
    internal fun buildRequest(request: ApiRequest): Request {
        val builder = Request.Builder()

        // 預設標頭
        headersProvider().forEach { (k, v) -> builder.header(k, v) }
        // buildRequest runs once per attempt, so every retry carries a fresh random UUID.
        builder.header(StringDecryptor.decrypt("", ""), UUID.randomUUID().toString())

        // 請求專屬標頭
        request.headers.forEach { (k, v) -> builder.header(k, v) }

        when (request.channel) {
            ApiRequest.Channel.GET -> {
                // The GET path must be an absolute URL. Otherwise this throws, and
                // executeWithRetry turns the throw into an ErrorResult with subCode 5.
                val url = request.path.toHttpUrlOrNull()
                    ?: throw IllegalArgumentException(StringDecryptor.decrypt("", "") + request.path)
                val urlBuilder = url.newBuilder()
                // A null value is passed on as null, which adds the name without a value.
                request.extras.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v?.toString()) }
                val httpUrl = urlBuilder.build()
                builder.url(httpUrl).get()
            }

            ApiRequest.Channel.POST -> {
                val formBuilder = FormBody.Builder()
                // Unlike GET, a null value here becomes the text "null".
                request.extras.forEach { (k, v) -> formBuilder.add(k, v.toString()) }
                builder.url(request.path).post(formBuilder.build())
            }

            ApiRequest.Channel.POST_JSON -> {
                // Null params are sent as an empty JSON object.
                val raw = request.params ?: emptyMap()
                // @JvmSuppressWildcards keeps the value type of the reflected Map type free of a
                // wildcard.
                val adapter = moshi.adapter<Map<String, @JvmSuppressWildcards Any?>>()
                val json = adapter.toJson(raw)
                builder.url(request.path)
                builder.post(
                    json.toRequestBody(StringDecryptor.decrypt("", "").toMediaTypeOrNull())
                )
            }
        }

        return builder.build()
    }

    suspend fun <T> executeWithRetry(request: ApiRequest, type: Type): ApiResult<T> {
        val policy = request.mode
        // Without a policy this is 1, so only one attempt is made. With maxRetries 2 there are 3
        // attempts.
        var times = (policy?.maxRetries ?: 0) + 1
        var lastException: Exception = IOException(StringDecryptor.decrypt("", ""))
        var lastSubCode: Int? = null

        for (attempt in 1..times) {
            // 退避延遲
            if (attempt > 1) { // 第一次直接進到執行
                val index = attempt - 1
                require(index >= 1) { StringDecryptor.decrypt("", "") + index }
                // policy is non-null here, because attempt > 1 only happens when times > 1, which
                // needs a policy. With initialDelayMs 500 and backoffFactor 2, attempt 2 waits 500
                // ms and attempt 3 waits 1000 ms, both capped at maxDelayMs.
                val factor = policy!!.backoffFactor.pow((attempt - 2).toDouble())
                var delayTime = (policy.initialDelayMs * factor).toLong()
                    .coerceAtMost(policy.maxDelayMs)
                if (policy.jitterRatio > 0.0) {
                    // The multiplier is uniform in [1 - ratio, 1 + ratio). A ratio of 0.2 turns
                    // 1000 ms into roughly 800 to 1200 ms.
                    val source = 1 + policy.jitterRatio * (Math.random() * 2 - 1)
                    delayTime = (delayTime * source).toLong().coerceAtLeast(0L)
                }
                logger.onLog(
                    LogLevel2.DEBUG,
                    StringDecryptor.decrypt("", ""),
                    DecryptAppender.decryptAppend(
                        "", "",
                        StringBuilderIntUtils.appendJoinedInt("", "", StringBuilder(), index)
                            .append(StringDecryptor.decrypt("", "")).append(request.signature)
                            .append(StringDecryptor.decrypt("", "")).append(delayTime)
                    ),
                    null
                )
                delay(delayTime.toDuration(DurationUnit.MILLISECONDS))
            }

            // 執行請求
            val result = withContext<ApiResult<T>>(dispatcher) {
                try {
                    val call = client.newCall(buildRequest(request))
                    call.execute().use { response ->
                        ClockHelper.syncFromResponse(response)
                        // The body can be read only once, and use closes the response after this
                        // block.
                        val body = response.body?.string()
                        if (!response.isSuccessful) {
                            val httpMessage =
                                "${StringDecryptor.decrypt("", "")} ${response.code}"
                            val ioException = IOException(httpMessage)
                            // The HTTP status becomes subCode, which is the value later checked
                            // against retryStatusCodes.
                            ErrorResult(ioException, subCode = response.code)
                        } else if (body.isNullOrEmpty()) {
                            val bodyNoData = IOException(StringDecryptor.decrypt("", ""))
                            ErrorResult(bodyNoData, subCode = response.code)
                        } else {
                            // Type 轉換
                            parseResponse(body, type)
                        }
                    }
                } catch (e: Exception) {
                    // Any throw, including a bad URL or a network failure, becomes subCode 5, and
                    // that value can itself match retryStatusCodes.
                    ErrorResult(e, subCode = 5)
                }
            }

            // 判斷是否重試
            if (result is ErrorResult) {
                val finallyException = result.exception
                val finallySubCode = result.subCode
                lastException = finallyException
                lastSubCode = finallySubCode
                logger.onLog(
                    LogLevel2.ERROR,
                    StringDecryptor.decrypt("", ""),
                    ExceptionMessages.appendExceptionMessage(
                        finallyException,
                        StringBuilderIntUtils.appendJoinedInt(
                            "", "",
                            StringBuilder().append(StringDecryptor.decrypt("", "")).append(request.signature),
                            attempt
                        ).append(StringDecryptor.decrypt("", "")).append(finallySubCode)
                            .append(StringDecryptor.decrypt("", ""))
                    ),
                    finallyException
                )
                val shouldRetry = policy?.let {
                    val code = finallySubCode
                    // A retry needs retries left, plus either a listed status code or, when
                    // jitterEnabled is set, an exception that RetryPolicy.isRetryable accepts.
                    attempt <= it.maxRetries && ((code != null && it.retryStatusCodes.contains(code)) || (it.jitterEnabled && RetryPolicy.isRetryable(finallyException)))
                } ?: false

                if (!shouldRetry || attempt == times) {
                    // code is the number of retries already made. A failure on the third attempt
                    // gives code 2.
                    return ErrorResult(finallyException, code = attempt - 1, subCode = finallySubCode)
                }
                continue
            }

            if (result is ValueKey) {
                // The code 0 that parseResponse sets is replaced by the retry count, and minor is
                // kept.
                return ValueKey(result.value, attempt - 1, result.minor)
            }
        }

        // Reached only when the last attempt's result is neither an ErrorResult nor a ValueKey.
        return ErrorResult(lastException, code = times - 1, subCode = lastSubCode)
    }

    // 解析成功回應
    internal fun <T> parseResponse(body: String, type: Type): ApiResult<T> {
        return try {
            // type must be a Type that Moshi can adapt. The cast to T is unchecked, so a T that
            // does not match type fails only where the caller uses the value.
            val adapter = moshi.adapter<Any>(type)
            val any = adapter.fromJson(body)
            if (any != null) {
                @Suppress("UNCHECKED_CAST")
                ValueKey(any as T, 0, 200)
            } else {
                // fromJson returns null when the body is the JSON literal null, and that case is
                // reported with the raw body appended.
                ErrorResult(IOException(StringDecryptor.decrypt("", "") + body))
            }
        } catch (e: Exception) {
            // Malformed JSON and adapter errors are wrapped in an IOException that keeps the
            // original exception as its cause.
            ErrorResult(IOException(ExceptionMessages.appendExceptionMessage(e, StringBuilder().append(StringDecryptor.decrypt("", ""))), e))
        }
    }
}
