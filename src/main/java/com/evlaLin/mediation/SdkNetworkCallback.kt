/*
 * Sends JSON text to the SDK backend with OkHttp and turns every outcome into onResponse or
 * onFailure followed by onAfter; two helpers parse an answer into a JSONObject or into the typed
 * data of an ApiResponse.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/** The result of a plain JSON POST to the SDK backend; onAfter follows either outcome. */
interface SdkNetworkCallback<T> {
    fun onResponse(response: T)
    fun onAfter()
    fun onFailure(throwable: Throwable)
}

/** Posts this JSON text to [url]; the callback runs on OkHttp's thread. */
fun String.post(url: String, callback: SdkNetworkCallback<String>) {
    try {
        // A malformed URL makes the builder throw IllegalArgumentException, which the outer catch
        // turns into onFailure and onAfter.
        val request = Request.Builder().url(url).post(toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        NetworkConfig.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
                callback.onAfter()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status is reported as an IOException such as "HTTP 500", and the
                    // body is not read.
                    if (it.isSuccessful) {
                        val body = try {
                            // A missing body becomes an empty string.
                            it.body?.string().orEmpty()
                        } catch (e: IOException) {
                            // Delegates to the onFailure above, which also calls onAfter; the
                            // return skips the onAfter below so it runs once, and use still closes
                            // the response.
                            onFailure(call, e)
                            return
                        }
                        callback.onResponse(body)
                    } else callback.onFailure(IOException("HTTP " + it.code))
                }
                callback.onAfter()
            }
        })
    } catch (e: IllegalArgumentException) {
        callback.onFailure(e)
        callback.onAfter()
    }
}

fun String.responseToJsonObject(): JSONObject = try {
    // Text that isn't a JSON object, empty text included, yields an empty JSONObject instead of
    // throwing.
    JSONObject(this)
} catch (e: Exception) {
    JSONObject()
}

/** The data of a backend answer ({code, message, data}). */
inline fun <reified T> String.fromObjectJsonString(): T? =
    Gson().fromJson<ApiResponse<T>>(this, object : TypeToken<ApiResponse<T>>() {}.type)?.data
