package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.evlaLin.mediation.sdk.enums.SdkInitState
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object MediationManager : AdManager2() {

    @Volatile
    private var initialized = false
    private val pendingEvents = ConcurrentLinkedQueue<RequestKey>()

    override val adLoader: AdLoader
        get() = AppLovinAdWrapper()

    override val nativeLoader: AdLoader
        get() = RewardedAdWrapper()

    override val rewardedLoader: AdLoader
        get() = AppOpenAdWrapper()

    override val adReady: AdLoader
        get() = InterstitialAdapter()

    override val dialogAdReady: AdLoader
        get() = NoOpAdImpl()

    override fun isAdReady(): Boolean {
        return initialized
    }

    // Initializes the AppLovin SDK once, on a background thread
    override fun loadAd(activity: Activity, placement: String) {
        if (initialized) {
            AppLog.logDebug(
                AppLog.sdkLogTag,
                StringCipher.decrypt("", "")
            )
            return
        }
        AppLog.logDebug(
            AppLog.sdkLogTag,
            StringCipher.decrypt("", "")
        )

        val appLovinSdkKey = placement
        val executor = Executors.newSingleThreadExecutor()
        executor.execute { startSdk(appLovinSdkKey, activity, executor) }
    }

    private fun postInit() {
        AdManager.loadAds(StringCipher.decrypt("", ""), false)
    }

    private fun startSdk(clientId: String, activity: Activity, executor: ExecutorService) {
        val castleSdkInitConfig =
            AppLovinSdkInitializationConfiguration.builder(clientId).apply {
                setMediationProvider(StringCipher.decrypt("", ""))
            }

        val reskinSdk = AppLovinSdk.getInstance(activity)
        reskinSdk.settings.setExtraParameter(
            StringCipher.decrypt("", ""),
            AdManager.adConfigs.values.flatMap { configs ->
                configs.filter { it.business == StringCipher.decrypt("", "") }
                    .filter { it.type == AdType.INTERSTITIAL || it.type == AdType.REWARDED }
                    .map { it.adPosition }
            }.joinToString(StringCipher.decrypt("", ""))
        )
        reskinSdk.settings.setVerboseLogging(SdkListenerHolder.sdkEnabled)

        reskinSdk.initialize(
            castleSdkInitConfig.build()
        ) { onSdkInitialized(activity, it) }

        executor.shutdown()
    }

    private fun onSdkInitialized(activity: Activity, config: AppLovinSdkConfiguration) {
        AdManager.initStates[StringCipher.decrypt("", "")] = SdkInitState.SUCCESS
        AdManager.errorMessages[StringCipher.decrypt("", "")] = ""
        AnalyticsReporter.onInitResult(StringCipher.decrypt("", ""), true, 0, "")
        initialized = true
        AppLog.logDebug(
            AppLog.sdkLogTag,
            StringCipher.decrypt("", "")
        )
        AdLoaderRegistry.refreshPlacements(StringCipher.decrypt("", ""))
        activity.window?.decorView?.post { postInit() }
        if (pendingEvents.isNotEmpty()) {
            val queued = mutableListOf<RequestKey>()
            while (pendingEvents.isNotEmpty()) {
                pendingEvents.poll()?.let { queued.add(it) }
            }
            for (event in queued) {
                trackEvent2(event.placement, event.params)
            }
        }
        trackOrQueueEvent(StringCipher.decrypt("", ""), null)
    }

    @Suppress("unused")
    fun handleDeepLink(intent: Intent?) {
        if (StringCipher.decrypt("", "") == intent?.action) {
            val pendingDeepLinkUri = intent.data ?: return
            val appLovinSdk = AppLovinSdk.getInstance(SdkListenerHolder.application)
            appLovinSdk.processDeepLink(pendingDeepLinkUri)
            AppLog.logDebug(
                AppLog.sdkLogTag, StringCipher.decrypt("", "") + pendingDeepLinkUri
            )
            return
        }
    }

    fun trackOrQueueEvent(
        eventName: String,
        parameters: LinkedHashMap<String, Any>?
    ) {
        if (initialized) {
            trackEvent2(eventName, parameters)
            return
        }
        val sdkState = AdManager.initStates[StringCipher.decrypt("", "")] ?: SdkInitState.NONE
        if (sdkState == SdkInitState.NONE) {
            pendingEvents.offer(RequestKey(eventName, parameters))
            if (pendingEvents.size > 15) {
                pendingEvents.poll() // drop oldest
            }
        }
    }

    private fun trackEvent2(eventName: String, parameters: Map<String, Any>?) {
        try {
            val middleApi = AppLovinSdk.getInstance(SdkListenerHolder.application)
            if (parameters == null) middleApi.eventService.trackEvent(eventName)
            else middleApi.eventService.trackEvent(eventName, parameters)
            AppLog.logDebug(
                AppLog.sdkLogTag,
                StringCipher.decrypt("", "") + eventName + StringCipher.decrypt("", "") + parameters
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackAdRevenue(maxAd: MaxAd) {
        AppLog.logDebug(
            AppLog.sdkLogTag,
            StringCipher.decrypt("", "") + maxAd.networkName +
                StringCipher.decrypt("", "") + maxAd.adUnitId +
                StringCipher.decrypt("", "") + maxAd.placement +
                StringCipher.decrypt("", "") + maxAd.format?.label +
                StringCipher.decrypt("", "") + maxAd.revenue + ";"
        )

        val _firebaseAnalytics = Firebase.analytics
        val revenueUsd = maxAd.revenue
        val params = Bundle().apply {
            putString(StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
            putString(StringCipher.decrypt("", ""), maxAd.networkName)
            putString(StringCipher.decrypt("", ""), maxAd.format.displayName)
            putString(StringCipher.decrypt("", ""), maxAd.adUnitId)
            putDouble(StringCipher.decrypt("", ""), revenueUsd)
            putString(StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
        }

        _firebaseAnalytics.logEvent(StringCipher.decrypt("", ""), params)
        _firebaseAnalytics.logEvent(StringCipher.decrypt("", ""), params)

        trackRevenue(revenueUsd)
    }

}
