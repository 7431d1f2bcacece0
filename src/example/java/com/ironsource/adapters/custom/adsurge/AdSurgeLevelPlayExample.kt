/*
 * Drives the AdSurge LevelPlay classes under Robolectric. The adapter, interstitial and rewarded
 * classes are found by name in one package. The adapter receives the network data and is
 * initialised with an AdData built from the network JSON. That same AdData is passed to every
 * later load, availability check, show and destroy. Every listener is a printing proxy, and the
 * main looper is drained after each call so that posted callbacks print in order.
 */
package com.ironsource.adapters.custom.adsurge

import android.app.Activity
import android.os.Looper
import com.ironsource.mediationsdk.AdapterNetworkData
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * LevelPlay's part for the "AdSurge" custom network: loads the network's adapter, interstitial and rewarded
 * classes by their conventional names, hands over the network data and the network's JSON settings, initialises
 * the adapter, then loads and shows an interstitial and a rewarded ad, printing each callback.
 */
@RunWith(RobolectricTestRunner::class)
class AdSurgeLevelPlayExample {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun run() {
        val pkg = "com.ironsource.adapters.custom.adsurge"
        // The three classes share the package in pkg and differ only in their suffix, so renaming
        // one breaks its lookup.
        val adapter = Class.forName("$pkg.AdSurgeCustomAdapter").getDeclaredConstructor().newInstance() as BaseAdapter
        // The network data is a lambda returning the consent flags as JSON. Each flag is the
        // string "true" or "false", not a JSON boolean.
        adapter.setNetworkData(AdapterNetworkData { JSONObject("""{"has_user_consent":"true","do_not_sell":"false","is_child_directed":"false"}""") })
        val network = JSONObject("""{"app_id":"example-app-id","placement_id":"example-placement","is_muted":"true"}""")
        // Copies every key of the network JSON into the first map, so app_id, placement_id and
        // is_muted arrive with their string values. The second map is empty.
        val adData = AdData(network.keys().asSequence().associateWith { network.get(it) }, mapOf<String, Any>())
        adapter.init(adData, activity, printing(NetworkInitializationListener::class.java))
        idle()
        println("network sdk ${adapter.networkSDKVersion}, adapter ${adapter.adapterVersion}")

        println("-- interstitial")
        // Each ad class must declare a public constructor taking NetworkSettings, and here it gets
        // a default one.
        val interstitial = Class.forName("$pkg.AdSurgeCustomInterstitial").getConstructor(NetworkSettings::class.java)
            .newInstance(NetworkSettings()) as BaseInterstitial<*>
        val interstitialListener = printing(InterstitialAdListener::class.java)
        interstitial.loadAd(adData, activity, interstitialListener)
        idle()
        // Prints whether the ad reports itself ready once the load has been drained. The show
        // below runs either way.
        println("isAdAvailable: ${interstitial.isAdAvailable(adData)}")
        interstitial.showAd(adData, activity, interstitialListener)
        idle()

        println("-- rewarded")
        val rewarded = Class.forName("$pkg.AdSurgeCustomRewardedVideo").getConstructor(NetworkSettings::class.java)
            .newInstance(NetworkSettings()) as BaseRewardedVideo<*>
        val rewardedListener = printing(RewardedVideoAdListener::class.java)
        rewarded.loadAd(adData, activity, rewardedListener)
        idle()
        println("isAdAvailable: ${rewarded.isAdAvailable(adData)}")
        rewarded.showAd(adData, activity, rewardedListener)
        idle()

        // Both ads are destroyed only after both shows have been drained.
        interstitial.destroyAd(adData)
        rewarded.destroyAd(adData)
    }

    /**
     * Runs only the tasks already due, because nothing here advances the looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A listener that prints each callback. */
    private fun <T> printing(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            println("${method.name}(${args?.joinToString() ?: ""})")
            // Returns null, which fits the void listener methods.
            null
        })
}
