/*
 * Wraps the AppLovin SDK for the app's ad layer. It hands the base class a new adapter for each ad
 * kind, starts the SDK on a one-off background thread, and, when the SDK reports back, records
 * success, reports it, refreshes placements and posts a follow-up step to the window. Events
 * tracked before then wait in a queue capped at 15 and are sent once init completes. Ad revenue
 * goes to the debug log, to Firebase Analytics under two event names, and to the base class's
 * trackRevenue.
 */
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

    /**
     * Written by the SDK callback and read by callers on other threads, so it is volatile; it only
     * goes from false to true.
     */
    @Volatile
    private var initialized = false
    /**
     * Holds events tracked before init; concurrent because callers and the init callback may touch
     * it from different threads.
     */
    private val pendingEvents = ConcurrentLinkedQueue<RequestKey>()

    /**
     * Each of these factory overrides builds a fresh adapter on every call, so callers never share
     * an instance.
     */
    override fun load(): AbstractAdAdapter = AppLovinBannerAd()

    override fun getRewardedLoader(): AbstractAdAdapter = RewardedAdWrapper()

    override fun getNativeLoader(): AbstractAdAdapter = AppOpenAdWrapper()

    override fun getAd(): AbstractAdAdapter = InterstitialAdapter()

    override fun isReady(): AbstractAdAdapter = MaxNativeAdController()

    /**
     * Reports whether the SDK has finished initializing, not whether any single ad is loaded.
     */
    override fun isAdReady(): Boolean {
        return initialized
    }

    // Initializes the AppLovin SDK once, on a background thread
    override fun loadAd(activity: Activity, placement: String) {
        if (initialized) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            return
        }
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "")
        )

        // The placement argument is passed to the SDK builder as its key.
        val appLovinSdkKey = placement
        // A new executor is made per call and shut down by startSdk itself.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute { startSdk(appLovinSdkKey, activity, executor) }
    }

    private fun postInit() {
        AdManager.showSplash(StringDecryptor.decrypt("", ""), false)
    }

    private fun startSdk(clientId: String, activity: Activity, executor: ExecutorService) {
        val initConfigBuilder =
            AppLovinSdkInitializationConfiguration.builder(clientId).apply {
                setMediationProvider(StringDecryptor.decrypt("", ""))
            }

        val appLovinSdk = AppLovinSdk.getInstance(activity)
        // The extra parameter lists the adPosition of every config whose business matches and
        // whose type is interstitial or rewarded, joined by a separator; positions a and b give a,
        // separator, b.
        appLovinSdk.settings.setExtraParameter(
            StringDecryptor.decrypt("", ""),
            AdManager.adConfigsByType.values.flatMap { configs ->
                configs.filter { it.business == StringDecryptor.decrypt("", "") }
                    .filter { it.type == AdType.INTERSTITIAL || it.type == AdType.REWARDED }
                    .map { it.adPosition }
            }.joinToString(StringDecryptor.decrypt("", ""))
        )
        appLovinSdk.settings.setVerboseLogging(SdkBootstrap.sdkEnabled)

        appLovinSdk.initialize(
            initConfigBuilder.build()
        ) { onSdkInitialized(activity, it) }

        // Shutdown lets the running task finish; the init result arrives later through the
        // callback above.
        executor.shutdown()
    }

    private fun onSdkInitialized(activity: Activity, config: AppLovinSdkConfiguration) {
        AdManager.initStates[StringDecryptor.decrypt("", "")] = SdkInitState.SUCCESS
        AdManager.errorMessages[StringDecryptor.decrypt("", "")] = ""
        AnalyticsReporter.trackAdResult(StringDecryptor.decrypt("", ""), true, 0, "")
        // Set before the queue is drained so that trackOrQueueEvent calls made from here on are
        // sent directly instead of queued.
        initialized = true
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "")
        )
        AdLoaderRegistry.refreshPlacements(StringDecryptor.decrypt("", ""))
        // Posting to the decor view runs postInit on the UI thread; if the window is null,
        // postInit does not run.
        activity.window?.decorView?.post { postInit() }
        if (pendingEvents.isNotEmpty()) {
            // Drains the whole queue into a list first, then sends the events in their original
            // order.
            val queued = mutableListOf<RequestKey>()
            while (pendingEvents.isNotEmpty()) {
                pendingEvents.poll()?.let { queued.add(it) }
            }
            for (event in queued) {
                trackEvent2(event.placement, event.params)
            }
        }
        // Since initialized is now true, this event is sent at once with no parameters.
        trackOrQueueEvent(StringDecryptor.decrypt("", ""), null)
    }

    @Suppress("unused")
    fun handleDeepLink(intent: Intent?) {
        if (StringDecryptor.decrypt("", "") == intent?.action) {
            // A matching action with no data URI is ignored.
            val pendingDeepLinkUri = intent.data ?: return
            val appLovinSdk = AppLovinSdk.getInstance(SdkBootstrap.application)
            appLovinSdk.processDeepLink(pendingDeepLinkUri)
            Logger2.logDebug(
                Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + pendingDeepLinkUri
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
        // Events are queued only while no init state is recorded; under any other state they are
        // dropped until init succeeds.
        val sdkState = AdManager.initStates[StringDecryptor.decrypt("", "")] ?: SdkInitState.NONE
        if (sdkState == SdkInitState.NONE) {
            pendingEvents.offer(RequestKey(eventName, parameters))
            // With a cap of 15, offering a 16th event makes the size 16, so the oldest is removed
            // and 15 remain.
            if (pendingEvents.size > 15) {
                pendingEvents.poll() // drop oldest
            }
        }
    }

    private fun trackEvent2(eventName: String, parameters: Map<String, Any>?) {
        try {
            val appLovinSdk = AppLovinSdk.getInstance(SdkBootstrap.application)
            if (parameters == null) appLovinSdk.eventService.trackEvent(eventName)
            else appLovinSdk.eventService.trackEvent(eventName, parameters)
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + eventName + StringDecryptor.decrypt("", "") + parameters
            )
        } catch (e: Exception) {
            // A failing SDK call is logged here and the event is lost, not retried.
            e.printStackTrace()
        }
    }

    fun trackAdRevenue(maxAd: MaxAd) {
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + maxAd.networkName +
                StringDecryptor.decrypt("", "") + maxAd.adUnitId +
                StringDecryptor.decrypt("", "") + maxAd.placement +
                StringDecryptor.decrypt("", "") + maxAd.format?.label +
                StringDecryptor.decrypt("", "") + maxAd.revenue + ";"
        )

        val firebaseAnalytics = Firebase.analytics
        val revenueUsd = maxAd.revenue
        // One bundle carries the network, format, ad unit and revenue, plus two fixed string
        // entries.
        val params = Bundle().apply {
            putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            putString(StringDecryptor.decrypt("", ""), maxAd.networkName)
            putString(StringDecryptor.decrypt("", ""), maxAd.format.displayName)
            putString(StringDecryptor.decrypt("", ""), maxAd.adUnitId)
            putDouble(StringDecryptor.decrypt("", ""), revenueUsd)
            putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        }

        firebaseAnalytics.logEvent(StringDecryptor.decrypt("", ""), params)
        // The same bundle is logged a second time under another event name.
        firebaseAnalytics.logEvent(StringDecryptor.decrypt("", ""), params)

        trackRevenue(revenueUsd)
    }

}
