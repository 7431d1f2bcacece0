package com.evlaLin.mediation

import android.util.Log
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException

internal suspend fun <T> executeHttpRequest(
    params: SignedRequest,
    service: ApiClient,
    dataType: Type,
): HttpResult<T> {
    val level = LogLevel2.DEBUG
    return try {
        val requestParams = params.params
        val display = when {
            requestParams != null -> requestParams.toString()
            params.headers.isNotEmpty() -> params.headers.toString()
            else -> ""
        }
        service.logger.onLog(
            level,
            ObfuscatedStrings.decrypt("", ""),
            ObfuscatedStrings.decrypt("", "") +
                params.channel +
                " " +
                params.path +
                " " +
                display,
            null,
        )

        val request = service.buildRequest(params)

        service.client.newCall(request).execute().use { response ->
            val raw = response.body!!.string()
            ClockHelper.syncFromResponse(response)
            Log.d(ObfuscatedStrings.decrypt("", ""), ObfuscatedStrings.decrypt("", "") + response.code + " " + params.path + ObfuscatedStrings.decrypt("", "") + raw.take(3000))
            service.logger.onLog(
                level,
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "") +
                    response.code +
                    " " +
                    params.path +
                        " " +
                        response.message +
                        " " +
                        raw,
                null,
            )
            if (response.isSuccessful) {
                service.parseResponse(raw, dataType)
            } else {
                ErrorResult(IOException(ObfuscatedStrings.decrypt("", "") + response.code + ObfuscatedStrings.decrypt("", "") + response.message), response.code)
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ErrorResult(e)
    }
}
