/*
 * Holds one Moshi instance and one OkHttpClient for the whole process, each built once when the
 * object is first used. Moshi uses the reflective Kotlin adapter. The client allows 30 seconds
 * each for connect, read and write, and retries failed connections.
 */
package com.evlaLin.mediation

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal object NetworkConfig {

    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
}
