/*
 * Runs the BrainX banner, interstitial and rewarded adapters end to end against the local server
 * that the TdTestServer rule starts. Before each test the network adapter is started with the
 * application context, until() waits for onInitSuccess, the event list is cleared and a fresh
 * Activity is built. Each test loads through an adapter and waits with until(). For the
 * full-screen formats it then builds the activity that show started, drives it and destroys it so
 * the close callback fires. All listener calls go into one shared list, whose full order is
 * asserted at the end.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.TdTestServer
import com.td.banner.TDBannerView
import com.td.common.view.ClickableWebView
import com.td.interstitial.TDInterstitialImageActivity
import com.td.rewardvideo.TDRewardVideoActivity
import com.td.startRequestedDownload
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The BrainX network as LevelPlay drives it over the TD SDK and its server stand-in: each format's load and show. */
@RunWith(RobolectricTestRunner::class)
class BrainXAdaptersTest {
    @get:Rule
    val server = TdTestServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()

    /**
     * appid and placementid go in the first map and userId in the second; the network start is
     * given an empty placement.
     */
    private fun adData(placement: String) = AdData(mapOf("appid" to "7", "placementid" to placement), mapOf("userId" to "user"))

    @Before
    fun initNetwork() {
        BrainXCustomAdapter().init(adData(""), app, recorder<NetworkInitializationListener>())
        until("onInitSuccess")
        events.clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get() // started after the SDK, as in a host app
    }

    @Test
    fun bannerShowsInItsView() {
        val banner = BrainXCustomBanner(NetworkSettings())
        // The hook makes the loaded view the activity's content as soon as onAdLoadSuccess hands
        // it over, so the banner is attached and can report onAdOpened.
        banner.loadAd(adData("banner"), activity, ISBannerSize(320, 50), recorder<BannerAdListener> { name, args ->
            if (name == "onAdLoadSuccess") activity.setContentView(args[0] as View)
        })
        until("onAdOpened")
        // The adapter's view is a container whose first child must be the SDK's TDBannerView.
        val view = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue(view.getChildAt(0) is TDBannerView)
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened"), events)
        banner.destroyAd(adData("banner"))
    }

    @Test
    fun interstitialOpensItsActivityAndReports() {
        val ad = BrainXCustomInterstitial(NetworkSettings())
        val listener = recorder<InterstitialAdListener>()
        ad.loadAd(adData("interstitial"), activity, listener)
        until("onAdLoadSuccess")
        ad.showAd(adData("interstitial"), activity, listener)
        // The intent is taken from the application's shadow, because that is where the
        // interstitial activity was started.
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(TDInterstitialImageActivity::class.java, intent).setup()
        val webView = screen.get().findViewById<ViewGroup>(com.td.pack.R.id.td_container_inter_img).getChildAt(0) as ClickableWebView
        // A down and then an up at (10, 10) on the creative's web view is what produces
        // onAdClicked.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, 10f, 0))
        }
        // Taking the screen through pause, stop and destroy produces onAdClosed, the last recorded
        // event.
        screen.pause().stop().destroy()
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdClicked", "onAdClosed"), events)
    }

    @Test
    fun rewardedOpensItsActivityAndRewards() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) } // the served video lasts 15 s
        val ad = BrainXCustomRewardedVideo(NetworkSettings())
        val listener = recorder<RewardedVideoAdListener>()
        ad.loadAd(adData("reward"), activity, listener)
        until("onAdLoadSuccess")
        ad.showAd(adData("reward"), activity, listener)
        // The activity is told it has window focus, and 16 s of main-looper time then runs past
        // the 15 s video, so onAdRewarded comes before destroy closes the screen.
        val screen = Robolectric.buildActivity(TDRewardVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        screen.pause().stop().destroy()
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdRewarded", "onAdClosed"), events)
    }

    /** Runs the main looper, 100 ms a step, and the SDK's video downloads until [event] has come (10 s at most). */
    private fun until(event: String) {
        // The deadline is in real time, since the server answers on other threads; the 5 ms sleep
        // gives them time between looper steps.
        val end = System.currentTimeMillis() + 10_000
        while (event !in events && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Robolectric only records started services, so the SDK's download service is created
            // and started here by hand.
            startRequestedDownload()
            Thread.sleep(5)
        }
        // The failure message lists the events that did arrive.
        assertTrue("no $event in $events", event in events)
    }

    /**
     * Records the name first, then calls on with the method's arguments, or an empty array when
     * there are none; the proxy always returns null.
     */
    private inline fun <reified T> recorder(crossinline on: (String, Array<Any?>) -> Unit = { _, _ -> }): T =
        T::class.java.cast(Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            events += method.name
            on(method.name, args ?: arrayOf())
            null
        })
}
