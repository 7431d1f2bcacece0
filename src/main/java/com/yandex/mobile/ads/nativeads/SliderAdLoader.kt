package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.suspendCancellableCoroutine
import yads.a00
import yads.b00
import yads.c00
import yads.cq3
import yads.d12
import yads.d4
import yads.e12
import yads.e13
import yads.e52
import yads.f10
import yads.g10
import yads.g12
import yads.h10
import yads.k32
import yads.nt3
import yads.p12
import yads.pr
import yads.q12
import yads.st3
import yads.z10

/**
 * Loads Slider advertisement.
 */
class SliderAdLoader(context: Context) {
    private val coreNativeAdLoader: h10
    private val nativeAdRequestConfigurationConverter: h
    private val adLoadResultConverter: e13

    init {
        val sdkEnvironmentModule = nt3(context)
        coreNativeAdLoader = h10(context, sdkEnvironmentModule)
        nativeAdRequestConfigurationConverter = h()
        adLoadResultConverter = e13()
    }

    /**
     * Cancel ad loading
     */
    fun cancelLoading() {
        coreNativeAdLoader.a()
    }

    /**
     * Starts loading the ad. Results of the loading are reported to the [sliderAdLoadListener].
     *
     * @param adRequest The request to load the ad.
     */
    fun loadAd(
        adRequest: AdRequest,
        sliderAdLoadListener: SliderAdLoadListener,
    ) = loadAd(adRequest, NativeAdOptions(), sliderAdLoadListener)

    /**
     * Starts loading the ad in coroutine.
     *
     * @param adRequest The request to load the ad.
     */
    suspend fun loadAd(
        adRequest: AdRequest,
    ): SliderAdLoadResult = loadAd(adRequest, NativeAdOptions())

    /**
     * Starts loading the ad. Results of the loading are reported to the [sliderAdLoadListener].
     *
     * @param adRequest The request to load the ad.
     * @param nativeAdOptions Optional parameters specific to the Native ad.
     */
    fun loadAd(
        adRequest: AdRequest,
        nativeAdOptions: NativeAdOptions,
        sliderAdLoadListener: SliderAdLoadListener,
    ) {
        val adRequestConfiguration = nativeAdRequestConfigurationConverter.a(adRequest, nativeAdOptions)
        val listenerAdapter = st3(sliderAdLoadListener)
        val loader = coreNativeAdLoader
        z10.a(loader.c, f10(listenerAdapter), g10(loader, adRequestConfiguration, listenerAdapter, null))
    }

    /**
     * Starts loading the ad in coroutine.
     *
     * @param adRequest The request to load the ad.
     * @param nativeAdOptions Optional parameters specific to the Native ad.
     */
    suspend fun loadAd(
        adRequest: AdRequest,
        nativeAdOptions: NativeAdOptions,
    ): SliderAdLoadResult {
        val adRequestConfiguration = nativeAdRequestConfigurationConverter.a(adRequest, nativeAdOptions)
        val loader = coreNativeAdLoader
        val loaderContext = loader.a.a
        val loadContext = q12(loader.b, pr.a(loaderContext, loaderContext))
        val loadManager = loader.d
        val result = suspendCancellableCoroutine<c00> { continuation ->
            val loadRequest = p12(adRequestConfiguration, e52.SLIDER, loadContext, 1)
            val loadSession = g12(loadManager.a, loadManager.b, loadRequest, loadManager, loadManager.c)
            loadManager.d.add(loadSession)
            val resultCallback = d12(continuation)
            val listeners = loadSession.b.z
            listeners.f = resultCallback
            // Registers the current listener set, with the slider callback in its slot
            listeners.c.a(listeners.d, listeners.e, resultCallback)
            loadSession.b()
            continuation.invokeOnCancellation(e12(loadSession, loadManager))
        }
        return when (result) {
            is b00 -> SliderAdLoadResult.Success(j(result.a as k32))
            is a00 -> SliderAdLoadResult.Failure(cq3.a(result.a as d4))
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
