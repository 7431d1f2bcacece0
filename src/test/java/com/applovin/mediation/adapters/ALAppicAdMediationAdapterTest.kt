/*
 * Drives each ad format through the adapter under Robolectric and records every listener callback
 * by name through a reflection proxy. Before each test the adapter is initialized with an app id
 * and must report INITIALIZED_SUCCESS, and then the list is cleared. Between steps each test idles
 * the main looper so posted callbacks land, then compares the recorded names in order. The
 * arguments of the last Loaded callback are kept so a test can put the loaded banner view or
 * native ad on screen.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.evlaLin.mediation.R
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each format as MAX drives it: load reaches the loaded callback, a show the displayed (rewarded) hidden ones. */
@RunWith(RobolectricTestRunner::class)
class ALAppicAdMediationAdapterTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = ALAppicAdMediationAdapter(AppLovinSdk.getInstance(activity))
    private val events = mutableListOf<String>()
    /**
     * Filled only by a callback whose name ends in Loaded, so index 0 holds the loaded view or
     * native ad.
     */
    private var loadedArgs: Array<Any?> = emptyArray()
    private val parameters = object : MaxAdapterResponseParameters {
        override fun getThirdPartyAdPlacementId() = "slot"
        override fun getCustomParameters() = Bundle()
    }

    @Before
    fun initialize() {
        val init = object : MaxAdapterInitializationParameters {
            override fun getServerParameters() = Bundle().apply { putString("app_id", "app") }
            override fun getAdUnitId() = "unit"
        }
        adapter.initialize(init, activity, MaxAdapter.OnCompletionListener { status, _ -> events += status.name })
        // The completion is expected only once the main looper has been idled.
        idle()
        assertEquals(listOf("INITIALIZED_SUCCESS"), events)
        events.clear()
    }

    @Test
    fun bannerLoadsAndIsDisplayedOnceOnScreen() {
        adapter.loadAdViewAd(parameters, MaxAdFormat.BANNER, activity, recorder())
        idle()
        // Attaching the view to the activity is what must trigger the displayed callback asserted
        // below.
        activity.addContentView(loadedArgs[0] as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        assertEquals(listOf("onAdViewAdLoaded", "onAdViewAdDisplayed"), events)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val listener = recorder<MaxInterstitialAdapterListener>()
        adapter.loadInterstitialAd(parameters, activity, listener)
        idle()
        adapter.showInterstitialAd(parameters, activity, listener)
        idle()
        assertEquals(listOf("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden"), events)
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        val listener = recorder<MaxRewardedAdapterListener>()
        adapter.loadRewardedAd(parameters, activity, listener)
        idle()
        adapter.showRewardedAd(parameters, activity, listener)
        idle()
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"), events)
    }

    @Test
    fun nativeLoadsAndIsDisplayedOnceBound() {
        adapter.loadNativeAd(parameters, activity, recorder())
        // Native loading finishes off the main looper, so this polls up to 100 times at 20 ms each
        // (about two seconds) until an event arrives.
        repeat(100) { if (events.isEmpty()) { Thread.sleep(20); idle() } }
        val view = MaxNativeAdView(MaxNativeAdViewBinder.Builder(R.layout.wsdk_native_custom_ad_view).build(), activity)
        (loadedArgs[0] as MaxNativeAd).prepareViewForInteraction(view)
        idle()
        assertEquals(listOf("onNativeAdLoaded", "onNativeAdDisplayed"), events)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call on the proxy appends its method name to events and returns null.
     */
    private inline fun <reified T> recorder(): T =
        T::class.java.cast(Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            events += method.name
            // args is null for parameterless methods, hence the check before storing.
            if (args != null && method.name.endsWith("Loaded")) loadedArgs = args
            null
        })
}
