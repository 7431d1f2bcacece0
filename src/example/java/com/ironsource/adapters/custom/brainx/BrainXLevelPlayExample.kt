package com.ironsource.adapters.custom.brainx

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.pack.R
import com.td.server.TDServer
import com.td.startRequestedDownload
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * LevelPlay's part for the "BrainX" custom network (the com.td SDK) over the TD server stand-in serving
 * src/test/resources/td: loads the network's classes by their conventional names, initialises the adapter from
 * the host activity's onCreate, then loads and shows a banner, an interstitial and a rewarded video, printing
 * each callback. Android's part (starting the ad activities and the download service, a tap, time passing) is
 * Robolectric's.
 */
@RunWith(RobolectricTestRunner::class)
class BrainXLevelPlayExample {
    private val host = Robolectric.buildActivity(Activity::class.java).create()
    private val activity: Activity = host.get()

    @Test
    fun run() {
        val server = TDServer(File(javaClass.getResource("/td")!!.toURI()), 0)
        System.setProperty("td.server", server.start())
        // the device's decoder: the served VAST's video lasts 15 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) }

        val pkg = "com.ironsource.adapters.custom.brainx"
        val adapter = Class.forName("$pkg.BrainXCustomAdapter").getDeclaredConstructor().newInstance() as BaseAdapter
        adapter.init(adData(""), activity, printing(NetworkInitializationListener::class.java))
        run(2_000)
        host.start().resume().visible()
        println("network sdk ${adapter.networkSDKVersion}, adapter ${adapter.adapterVersion}")

        println("-- banner")
        val banner = Class.forName("$pkg.BrainXCustomBanner").getConstructor(NetworkSettings::class.java)
            .newInstance(NetworkSettings()) as BaseBanner<*>
        banner.loadAd(adData("banner"), activity, ISBannerSize(320, 50), printing(BannerAdListener::class.java) { args ->
            activity.setContentView(args[0] as View, args[1] as ViewGroup.LayoutParams)
        })
        run(3_000)

        println("-- interstitial")
        val interstitial = Class.forName("$pkg.BrainXCustomInterstitial").getConstructor(NetworkSettings::class.java)
            .newInstance(NetworkSettings()) as BaseInterstitial<*>
        val interstitialListener = printing(InterstitialAdListener::class.java)
        interstitial.loadAd(adData("interstitial"), activity, interstitialListener)
        run(2_000)
        println("isAdAvailable: ${interstitial.isAdAvailable(adData("interstitial"))}")
        interstitial.showAd(adData("interstitial"), activity, interstitialListener)
        val screen = startedActivity()
        val ad = screen.get().findViewById<ViewGroup>(R.id.td_container_inter_img).getChildAt(0)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, 10f, 0)) // a tap on the ad
        }
        run(7_000) // the skip countdown, then the close button
        screen.get().findViewById<View>(R.id.td_btn_inter_img_close).performClick()
        screen.pause().stop().destroy()

        println("-- rewarded")
        val rewarded = Class.forName("$pkg.BrainXCustomRewardedVideo").getConstructor(NetworkSettings::class.java)
            .newInstance(NetworkSettings()) as BaseRewardedVideo<*>
        val rewardedListener = printing(RewardedVideoAdListener::class.java)
        rewarded.loadAd(adData("reward"), activity, rewardedListener)
        run(2_000)
        println("isAdAvailable: ${rewarded.isAdAvailable(adData("reward"))}")
        rewarded.showAd(adData("reward"), activity, rewardedListener)
        val video = startedActivity().windowFocusChanged(true)
        run(16_000) // the video plays to its end
        video.get().finish()
        video.pause().stop().destroy()

        banner.destroyAd(adData("banner"))
        server.stop()
    }

    private fun adData(placement: String) = AdData(mapOf("appid" to "7", "placementid" to placement), mapOf("userId" to "example-user"))

    /** The activity the SDK asked Android to start, set up as Android would. */
    private fun startedActivity(): ActivityController<out Activity> {
        val intent = shadowOf(activity.application).nextStartedActivity
        println("started ${intent.component!!.shortClassName}")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    /** Runs the main looper for [ms] of its time, giving the SDK's network threads real time too, and starts the
     *  service the SDK asks for (the video download) as Android would. */
    private fun run(ms: Long) = repeat((ms / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        startRequestedDownload()
        Thread.sleep(5)
    }

    /** A listener that prints each callback; [onLoaded] gets the arguments of onAdLoadSuccess. */
    private fun <T> printing(type: Class<T>, onLoaded: (Array<Any?>) -> Unit = {}): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            println("${method.name}(${args?.joinToString() ?: ""})")
            if (method.name == "onAdLoadSuccess" && args != null) onLoaded(args)
            null
        })
}
