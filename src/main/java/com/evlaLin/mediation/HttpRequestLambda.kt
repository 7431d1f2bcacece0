/*
 * Runs one blocking HTTP call for an ApiRequest on the ApiClient's OkHttp client and turns the
 * outcome into an ApiResult. It logs the request, builds it, executes it, syncs the clock from the
 * response, logs the body, then parses it with the given Type. Non-2xx responses and thrown
 * exceptions become an ErrorResult.
 */
package com.evlaLin.mediation

import android.util.Log
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException

internal suspend fun <T> executeHttpRequest(
    params: ApiRequest,
    service: ApiClient,
    dataType: Type,
): ApiResult<T> {
    val level = LogLevel2.DEBUG
    return try {
        val requestParams = params.params
        // Logs the params if present, otherwise the headers, otherwise nothing.
        val display = when {
            requestParams != null -> requestParams.toString()
            params.headers.isNotEmpty() -> params.headers.toString()
            else -> ""
        }
        service.logger.onLog(
            level,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "") +
                params.channel +
                " " +
                params.path +
                " " +
                display,
            null,
        )

        val request = service.buildRequest(params)

        // execute() blocks the current thread for the whole call, and use closes the response
        // afterwards.
        service.client.newCall(request).execute().use { response ->
            val raw = response.body!!.string()
            ClockHelper.syncFromResponse(response)
            // Log.d keeps only the first 3000 characters of the body, while the logger below gets
            // all of it.
            Log.d(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + response.code + " " + params.path + StringDecryptor.decrypt("", "") + raw.take(3000))
            service.logger.onLog(
                level,
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "") +
                    response.code +
                    " " +
                    params.path +
                        " " +
                        response.message +
                        " " +
                        raw,
                null,
            )
            // OkHttp counts 200 to 299 as successful. A 404, for example, becomes an ErrorResult
            // carrying code 404.
            if (response.isSuccessful) {
                service.parseResponse(raw, dataType)
            } else {
                ErrorResult(IOException(StringDecryptor.decrypt("", "") + response.code + StringDecryptor.decrypt("", "") + response.message), response.code)
            }
        }
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation still propagates instead of turning into an error
        // result.
        if (e is CancellationException) throw e
        ErrorResult(e)
    }
}
