/*
 * Exercises each AdMob mediation format of the adapter under Robolectric. loadCallback records
 * onSuccess or onFailure, keeps each loaded ad, and returns a reflection proxy for the ad callback
 * that records every method invoked on it, so one calls list holds the whole sequence. Each test
 * loads, takes the single loaded ad, shows or binds it, and compares the sequence. idle drains the
 * main looper repeatedly until a condition holds or five seconds pass.
 */
package com.dravivan.sdk.mediation.admob

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.dravivan.sdk.ad.banner.BannerAd
import com.dravivan.sdk.core.DravivanAds
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each format as AdMob drives it: the load reaches onSuccess, the show reaches the ad's callback. */
@RunWith(RobolectricTestRunner::class)
class AdmobAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = AdmobAdapter()
    private val calls = mutableListOf<String>()
    private val loaded = mutableListOf<Any>()

    /**
     * callbackType is passed explicitly because the generic C is erased at runtime and the proxy
     * needs a real interface class.
     */
    private fun <A : Any, C> loadCallback(callbackType: Class<C>) = object : MediationAdLoadCallback<A, C> {
        override fun onSuccess(ad: A): C {
            calls += "onSuccess"
            loaded += ad
            return callbackType.cast(Proxy.newProxyInstance(callbackType.classLoader, arrayOf(callbackType)) { _, method, _ ->
                calls += method.name
                null
            })
        }

        override fun onFailure(error: AdError) {
            calls += "onFailure"
        }
    }

    /**
     * Server parameters with the placement stored under the key parameter.
     */
    private fun server(placementId: String) = Bundle().apply { putString("parameter", placementId) }

    private fun idle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5000
        // do-while drains the looper at least once even if the condition already holds, and the
        // default condition relies on this.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // With the default condition this returns after the first drain. With a given
            // condition it polls every 10 ms and gives up silently after 5000 ms.
            if (until()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun bannerSucceedsOnceThoughRefreshedAndReportsEachImpressionOnScreen() {
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, server("banner"), Bundle()),
            loadCallback<MediationBannerAd, MediationBannerAdCallback>(MediationBannerAdCallback::class.java))
        idle()
        // single() also checks that the load succeeded exactly once.
        val banner = loaded.single() as MediationBannerAd
        // Putting the banner on screen gives the first impression, and the refresh below must give
        // a second impression without a second onSuccess.
        activity.setContentView(banner.view)
        idle()
        (banner.view as BannerAd).loadAd() // what the SDK's refresh does
        idle()
        assertEquals(listOf("onSuccess", "reportAdImpression", "reportAdImpression"), calls)
    }

    @Test
    fun interstitialLoadsAndShows() {
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, server("interstitial"), Bundle()),
            loadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>(MediationInterstitialAdCallback::class.java))
        idle()
        (loaded.single() as MediationInterstitialAd).showAd(activity)
        idle()
        assertEquals(listOf("onSuccess", "onAdOpened", "reportAdImpression", "onAdClosed"), calls)
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, server("rewarded"), Bundle()),
            loadCallback<MediationRewardedAd, MediationRewardedAdCallback>(MediationRewardedAdCallback::class.java))
        idle()
        (loaded.single() as MediationRewardedAd).showAd(activity)
        idle()
        assertEquals(listOf("onSuccess", "onAdOpened", "reportAdImpression", "onVideoStart", "onVideoComplete",
            "onUserEarnedReward", "onAdClosed"), calls)
    }

    /** The stand-in's native ads have no icon: the load must still finish. */
    @Test
    fun nativeWithoutIconLoadsAndReportsImpressionAndClick() {
        adapter.loadNativeAd(MediationNativeAdConfiguration(activity, server("native"), Bundle(), NativeAdOptions.Builder().build()),
            loadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>(MediationNativeAdCallback::class.java))
        // Native loading can finish off the main looper, so this waits until an ad is stored
        // instead of draining only once.
        idle { loaded.isNotEmpty() }
        val mapper = loaded.single() as UnifiedNativeAdMapper
        val headline = TextView(activity).apply { text = mapper.headline }
        val adView = FrameLayout(activity).apply { addView(headline) }
        // Registering the headline as an asset must lead to the impression report, and the later
        // click to reportAdClicked followed by onAdLeftApplication.
        mapper.trackViews(adView, mapOf("headline" to headline), emptyMap())
        idle()
        headline.performClick()
        assertEquals(listOf("onSuccess", "reportAdImpression", "reportAdClicked", "onAdLeftApplication"), calls)
    }

    @Test
    fun reportsTheSdkVersionAsBothVersions() {
        // toString of each VersionInfo must equal the SDK version string exactly.
        assertEquals(DravivanAds.getSDKVersion(), adapter.sdkVersionInfo.toString())
        assertEquals(DravivanAds.getSDKVersion(), adapter.versionInfo.toString())
    }
}
