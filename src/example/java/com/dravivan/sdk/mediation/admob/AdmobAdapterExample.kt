/*
 * Plays AdMob's side against the custom-event adapter under Robolectric. The adapter is created by
 * reflection and initialised with one configuration. Each format is then loaded with a Bundle that
 * carries the placement id under the key "parameter". The load callbacks come from load(), which
 * collects each successful ad into a list and hands back a printing proxy as that ad's event
 * callback. The test then takes the single collected ad and either shows it or, for banner and
 * native, puts its view on screen. idle() drains the main looper between steps, and for native it
 * polls until the mapper has arrived.
 */
package com.dravivan.sdk.mediation.admob

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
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
import com.google.android.gms.ads.rewarded.RewardItem
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * AdMob's part for the custom-event adapter, over the zMaticoo stand-in: AdMob creates the adapter by
 * the class name typed into its UI, initializes it, then loads and shows each format with the
 * placement id in the "parameter" server value. Every callback the adapter makes is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AdmobAdapterExample {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Every proxied call prints under a name prefix. RewardItem arguments print as amount and
     * type, trimmed, so amount 10 with an empty type prints "10".
     */
    private fun <T> printing(type: Class<T>, name: String): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val shown = args?.joinToString { if (it is RewardItem) "${it.amount} ${it.type}".trim() else "$it" }
            println("  $name.${method.name}(${shown ?: ""})")
            // Returns null, which the void callback methods accept.
            null
        })

    private fun <A : Any, C> load(format: String, callbackType: Class<C>, loaded: MutableList<A>) =
        object : MediationAdLoadCallback<A, C> {
            // onSuccess returns the callback that the loaded ad reports its events to. The proxy
            // built here therefore receives that ad's later events under the format's name.
            override fun onSuccess(ad: A): C {
                println("  $format load: onSuccess")
                // Collected for the single() calls below. A second success makes single() throw,
                // and so does no success at all.
                loaded += ad
                return printing(callbackType, format)
            }

            // A failure only prints, and the later single() then throws NoSuchElementException.
            override fun onFailure(error: AdError) = println("  $format load: onFailure(${error.code}, ${error.message})")
        }

    /**
     * Every configuration in this test carries its placement id under the one key "parameter".
     */
    private fun server(placementId: String) = Bundle().apply { putString("parameter", placementId) }

    /** Runs what was posted to the main Looper; the native mapper also reads its assets on a worker thread. */
    private fun idle(until: () -> Boolean = { true }) {
        // Polls for at most 5000 ms of wall time. The default condition is already true, so a
        // plain idle() drains the looper once and returns.
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            // The 10 ms pause gives other threads time to progress before the looper is drained
            // again.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun run() {
        // The class is instantiated by name, so it needs a no-argument constructor.
        val adapter = Class.forName("com.dravivan.sdk.mediation.admob.AdmobAdapter")
            .getDeclaredConstructor().newInstance() as Adapter
        println("SDK version ${adapter.sdkVersionInfo}, adapter version ${adapter.versionInfo}")
        println("initialize")
        // Initialisation receives only the banner placement's configuration.
        adapter.initialize(activity, printing(InitializationCompleteCallback::class.java, "init"),
            listOf(MediationConfiguration(server("banner-1"))))

        println("banner")
        val banners = mutableListOf<MediationBannerAd>()
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, server("banner-1"), Bundle()),
            load("banner", MediationBannerAdCallback::class.java, banners))
        idle()
        activity.setContentView(banners.single().view)
        idle()

        println("interstitial")
        val interstitials = mutableListOf<MediationInterstitialAd>()
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, server("interstitial-1"), Bundle()),
            load("interstitial", MediationInterstitialAdCallback::class.java, interstitials))
        idle()
        interstitials.single().showAd(activity)
        idle()

        println("rewarded")
        val rewardeds = mutableListOf<MediationRewardedAd>()
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, server("rewarded-1"), Bundle()),
            load("rewarded", MediationRewardedAdCallback::class.java, rewardeds))
        idle()
        rewardeds.single().showAd(activity)
        idle()

        println("native")
        val natives = mutableListOf<UnifiedNativeAdMapper>()
        adapter.loadNativeAd(MediationNativeAdConfiguration(activity, server("native-1"), Bundle(), NativeAdOptions.Builder().build()),
            load("native", MediationNativeAdCallback::class.java, natives))
        // Waits until a mapper arrives or 5 s pass. If none arrives, single() below throws.
        idle { natives.isNotEmpty() }
        val mapper = natives.single()
        val headline = TextView(activity).apply { text = mapper.headline }
        val adView = FrameLayout(activity).apply { addView(headline) }
        activity.setContentView(adView)
        println("  native headline: ${mapper.headline}")
        // Only the headline is rendered and registered, as the sole clickable asset, with no
        // non-clickable views.
        mapper.trackViews(adView, mapOf("headline" to headline), emptyMap())
        idle()
    }
}
