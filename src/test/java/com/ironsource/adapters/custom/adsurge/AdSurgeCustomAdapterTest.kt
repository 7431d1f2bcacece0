/*
 * Calls the AdSurge LevelPlay adapter classes directly with a Robolectric activity and records
 * each listener call by method name in events. The recorders are dynamic proxies built for
 * whichever listener interface a call needs. Between calls the tests idle the main looper so that
 * callbacks posted there are delivered, and then compare the recorded names in their order.
 */
package com.ironsource.adapters.custom.adsurge

import android.app.Activity
import android.os.Looper
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The AdSurge network as LevelPlay drives it: its start, and each format's load and show. */
@RunWith(RobolectricTestRunner::class)
class AdSurgeCustomAdapterTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adData = AdData(mapOf<String, Any>("app_id" to "app", "placement_id" to "placement"), mapOf())
    /**
     * Shared by every recorder in a test, so the list shows the order of calls across listeners.
     */
    private val events = mutableListOf<String>()

    @Test
    fun failedStartIsRetried() {
        // the flag is process-wide: start from a process that has not started the network yet
        (AdSurgeCustomAdapter::class.java.getDeclaredField("mInitialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        val adapter = AdSurgeCustomAdapter()
        // Empty server data makes this start report onInitFailed at once, before any idling, as
        // the assertion below shows.
        adapter.init(AdData(mapOf(), mapOf()), activity, recorder())
        adapter.init(adData, activity, recorder())
        assertEquals(listOf("onInitFailed"), events) // the second start runs the SDK's start, it is not skipped
        // The second start's onInitSuccess arrives only after idling, so it is posted to the main
        // looper.
        idle()
        assertEquals(listOf("onInitFailed", "onInitSuccess"), events)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val ad = AdSurgeCustomInterstitial(NetworkSettings())
        val listener = recorder<InterstitialAdListener>()
        ad.loadAd(adData, activity, listener)
        idle()
        ad.showAd(adData, activity, listener)
        idle()
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdClosed"), events)
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        val ad = AdSurgeCustomRewardedVideo(NetworkSettings())
        val listener = recorder<RewardedVideoAdListener>()
        ad.loadAd(adData, activity, listener)
        idle()
        ad.showAd(adData, activity, listener)
        idle()
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdRewarded", "onAdClosed"), events)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every call on the proxy is recorded by its name and answered with null.
     */
    private inline fun <reified T> recorder(): T =
        T::class.java.cast(Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            events += method.name
            null
        })
}
