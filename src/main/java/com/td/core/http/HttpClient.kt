package com.td.core.http

import com.td.common.nohttp.rest.Response
import com.td.common.utils.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * POSTs JSON to the TD server. Every TD URL (TDConst.ApiUrls, the strategy's URLs) keeps its path
 * and query but goes to the server named by the setting "td.server" (a system property,
 * scheme://host:port), which is this machine by default.
 */
object HttpClient {
    private const val DEFAULT_SERVER = "http://127.0.0.1:8697"

    private val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()

    /**
     * GET a tracking URL (VAST beacons) as it is, ignoring the answer.
     */
    fun ping(url: String) {
        val target = url.toHttpUrlOrNull() ?: return
        client.newCall(Request.Builder().url(target).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.w("ping $target failed: $e")
            }

            override fun onResponse(call: Call, response: okhttp3.Response) = response.close()
        })
    }

    fun post(url: String, params: HttpParams, callback: HttpCallback) {
        val server = System.getProperty("td.server", DEFAULT_SERVER).toHttpUrl()
        val target = url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        val request = Request.Builder().url(target)
            .post(params.toJson().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.w("request $target failed: $e")
                callback.onRequestFailed(0, null)
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val body = try {
                    response.use { it.body?.string().orEmpty() }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                if (response.code == 200) {
                    callback.onRequestSucceed(0, body)
                } else {
                    callback.onCodeError(0, Response(response.code))
                }
            }
        })
    }
}
