package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.suspendCancellableCoroutine
import yads.a00
import yads.at3
import yads.b00
import yads.b12
import yads.c00
import yads.c12
import yads.cq3
import yads.d10
import yads.d4
import yads.e00
import yads.e10
import yads.e52
import yads.f32
import yads.g12
import yads.h10
import yads.m12
import yads.nt3
import yads.p12
import yads.pr
import yads.q12
import yads.z10

/**
 * Loads Native advertisement.
 */
class NativeBulkAdLoader(context: Context) {

    private val sdkEnvironmentModule = nt3(context)
    private val coreNativeAdLoader = h10(context, sdkEnvironmentModule)
    private val nativeAdRequestConfigurationConverter = h()
    private val adLoadResultConverter = f32()

    /**
     * Cancel ad loading
     */
    fun cancelLoading() {
        coreNativeAdLoader.a()
    }

    /**
     * Starts loading the ad. Results of the loading are reported to the [nativeBulkAdLoadListener].
     *
     * @param adRequest The request to load the ad.
     */
    fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        nativeBulkAdLoadListener: NativeBulkAdLoadListener,
    ) = loadAds(adRequest, adsCount, NativeAdOptions(), nativeBulkAdLoadListener)

    /**
     * Starts loading the ad in coroutine.
     *
     * @param adRequest The request to load the ad.
     */
    suspend fun loadAds(adRequest: AdRequest, adsCount: Int): NativeBulkAdLoadResult =
        loadAds(adRequest, adsCount, NativeAdOptions())

    /**
     * Starts loading the ad. Results of the loading are reported to the [nativeBulkAdLoadListener].
     *
     * @param adRequest The request to load the ad.
     * @param nativeAdOptions Optional parameters specific to the Native ad.
     */
    fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        nativeAdOptions: NativeAdOptions,
        nativeBulkAdLoadListener: NativeBulkAdLoadListener,
    ) {
        val adRequestConfiguration = nativeAdRequestConfigurationConverter.a(adRequest, nativeAdOptions)
        val listenerAdapter = at3(nativeBulkAdLoadListener)
        val loader = coreNativeAdLoader
        z10.a(loader.c, d10(listenerAdapter), e10(loader, adRequestConfiguration, adsCount, listenerAdapter, null))
    }

    /**
     * Starts loading the ad in coroutine.
     *
     * @param adRequest The request to load the ad.
     * @param nativeAdOptions Optional parameters specific to the Native ad.
     */
    suspend fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        nativeAdOptions: NativeAdOptions,
    ): NativeBulkAdLoadResult {
        val adRequestConfiguration = nativeAdRequestConfigurationConverter.a(adRequest, nativeAdOptions)
        val loader = coreNativeAdLoader
        val loaderContext = loader.a.a
        val loadContext = q12(loader.b, pr.a(loaderContext, loaderContext))
        val loadManager = loader.d
        val result = suspendCancellableCoroutine<c00> { continuation ->
            val loadRequest = p12(adRequestConfiguration, e52.BULK, loadContext, adsCount)
            val loadSession = g12(loadManager.a, loadManager.b, loadRequest, loadManager, e00.NATIVE)
            loadManager.d.add(loadSession)
            val resultCallback = b12(continuation)
            val listeners = loadSession.b.z
            listeners.e = resultCallback
            // Registers the current listener set, with the bulk callback in its slot
            listeners.c.a(listeners.d, resultCallback, listeners.f)
            loadSession.b()
            continuation.invokeOnCancellation(c12(loadSession, loadManager))
        }
        return when (result) {
            is b00 -> NativeBulkAdLoadResult.Success((result.a as Iterable<m12>).map { g_2(it) })
            is a00 -> NativeBulkAdLoadResult.Failure(cq3.a(result.a as d4))
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
