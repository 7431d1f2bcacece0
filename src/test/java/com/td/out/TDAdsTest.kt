/*
 * Loads each format (banner, interstitial, reward video, native and splash) against the local
 * server after a successful init. listener() builds a dynamic proxy for any listener interface: it
 * answers the Object methods itself and hands every other call's name and first argument to a
 * lambda. Its second form passes only onAdLoaded or onError to await(). The tests also cover when
 * the banner web view counts a click, the single show of an interstitial, the reward and cached
 * media, native rendering and view binding, and the splash skip.
 */
package com.td.out

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.td.TdTestServer
import com.td.common.view.ClickableWebView
import com.td.await
import com.td.core.TDError
import com.td.interstitial.TDInterstitialImageActivity
import com.td.nativead.TDNativeView
import com.td.pack.R
import com.td.playercommon.video.VideoSourceFactory
import com.td.rewardvideo.RewardVideoAd
import com.td.splash.TDSplashView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** Each format's load through its composition class and through the legacy static call, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TDAdsTest {
    @get:Rule
    val server = TdTestServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun initSdk() {
        assertNull(server.initSdk())
    }

    /** A [type] listener that hands each event's name and argument to [on]. */
    private fun <T> listener(type: Class<T>, on: (event: String, arg: Any) -> Unit): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            when (method.name) {
                "hashCode" -> 0
                "equals" -> false
                "toString" -> type.name
                else -> {
                    // Only the first argument is passed on, or Unit when there is none, so events
                    // without arguments such as onAdShowed still reach on.
                    on(method.name, args?.get(0) ?: Unit)
                    null
                }
            }
        })

    /** A [type] listener that hands the load result (the ad or the error) to [done]. */
    private fun <T> listener(type: Class<T>, done: (Any) -> Unit): T =
        listener(type) { event, arg -> if (event == "onAdLoaded" || event == "onError") done(arg) }

    @Test
    fun bannerLoadsIntoItsView() {
        // The view is built on the application context and loaded without being attached to a
        // window.
        val view = TDBannerAdView(app, "banner", TDBannerConfig())
        val ad = await { done -> view.setListener(listener(TDBannerAdListener::class.java, done)); view.load() }
        assertTrue(view.isReady())
        // The loaded TDBanner's adView must be the view's first child.
        assertSame((ad as TDBanner).adView, view.getChildAt(0))
        val webView = view.findViewById<ClickableWebView>(R.id.td_web_view)
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, "https://advertiser.example/") // the markup redirects on its own
        // A URL load with no touch before it starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        // A down and an up on the web view count as a user tap, so the next URL load opens an
        // activity whose data is that URL.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0)) }
        client.shouldOverrideUrlLoading(webView, "https://advertiser.example/") // the link the user tapped
        assertEquals("https://advertiser.example/", shadowOf(app).nextStartedActivity.dataString)
        view.destroy()
        val legacy = await { done -> TDBanner.load("banner", TDBannerConfig(), listener(TDBannerLoadListener::class.java, done)) }
        // The static load gives a TDBanner whose adWidth is 320.
        assertEquals(320.0, (legacy as TDBanner).adWidth, 0.0)
    }

    @Test
    fun interstitialLoadsAndShowsItsActivity() {
        val ad = TDInterstitialAd("interstitial", TDInterstitialConfig())
        assertTrue(await { done -> ad.setListener(listener(TDInterstitialAdListener::class.java, done)); ad.load() } is TDInterstitial)
        assertTrue(ad.isReady)
        ad.show()
        // show() starts TDInterstitialImageActivity and places the ad in that activity's static
        // field, the same object that getAd() returns.
        assertEquals(TDInterstitialImageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertSame(ad.getAd(), TDInterstitialImageActivity.staticInterstitialAdImpl)
        assertFalse(ad.isReady) // spent: a second show fails until a new load
        // The failed show reports AD_IS_INVALID through onAdShowedFail and starts no activity.
        assertEquals(TDError.AD_IS_INVALID, await { done -> ad.setListener(listener(TDInterstitialAdListener::class.java) { event, arg -> if (event == "onAdShowedFail") done(arg) }); ad.show() })
        assertNull(shadowOf(app).nextStartedActivity)
        val legacy = await { done -> TDInterstitial.load("interstitial", TDInterstitialConfig(), listener(TDInterstitialLoadListener::class.java, done)) }
        assertTrue(legacy is TDInterstitial)

        val empty = TDInterstitialAd("nothing", TDInterstitialConfig())
        // The nothing unit has no content on the server, so the load gives AD_NO_CONTENT and the
        // ad is not ready.
        assertEquals(TDError.AD_NO_CONTENT, await { done -> empty.setListener(listener(TDInterstitialAdListener::class.java, done)); empty.load() })
        assertFalse(empty.isReady)
        val video = TDInterstitialAd("video-gone", TDInterstitialConfig()) // its media cannot be downloaded
        // The failed media download reaches the load listener as NETWORK_ERROR.
        assertEquals(TDError.NETWORK_ERROR, await { done -> video.setListener(listener(TDInterstitialAdListener::class.java, done)); video.load() })
    }

    @Test
    fun rewardVideoLoadsAndRewardsFromTheStrategy() {
        val ad = TDRewardVideoAd("reward", TDRewardVideoConfig("user"))
        var played: Uri? = null
        val reward = await { done ->
            ad.setListener(listener(TDRewardVideoAdListener::class.java) { event, arg ->
                when (event) {
                    "onAdLoaded" -> (ad.getAd() as RewardVideoAd).run {
                        played = VideoSourceFactory.createSource(app, Uri.parse(adBean.vastBean!!.linear!!.mediaUrl)).uri
                        listenerProxy.doReward()
                    }
                    "onRewardedSuccess", "onError" -> done(arg)
                }
            })
            ad.load()
        }
        // The name and count come from the reward strategy that init fetched.
        assertEquals("coin", (reward as TDRewardItem).rewardName)
        assertEquals("10", reward.rewardNumber)
        assertEquals("file", played!!.scheme) // loaded once its media was in the cache, which the player reads
        val legacy = await { done -> TDRewardVideo.load("reward", TDRewardVideoConfig(), listener(TDRewardVideoLoadListener::class.java, done)) }
        // The static load's bean parses to the 15 s linear video.
        assertTrue((legacy as RewardVideoAd).adBean.vastBean!!.linear!!.duration == 15L)
    }

    @Test
    fun nativeRendersItsTemplateAndBindsSelfRenderedViews() {
        val ad = TDNativeAd("native", TDNativeConfig(TDNativeConfig.NativeType.TEMPLATE_RENDERING))
        val view = await { done ->
            ad.setListener(listener(TDNativeAdListener::class.java) { event, arg ->
                when (event) {
                    "onAdLoaded" -> ad.renderForTemplate(app)
                    "onRenderSuccess", "onRenderFail", "onError" -> done(arg)
                }
            })
            ad.load()
        }
        assertTrue(view is TDNativeView)
        ad.destroy()
        // Self-rendering gives a TDNative whose title and call-to-action text come from the served
        // ad.
        val legacy = await { done -> TDNative.load("native", TDNativeConfig(TDNativeConfig.NativeType.SELF_RENDERING), listener(TDNativeLoadListener::class.java, done)) }
        assertEquals("A game", (legacy as TDNative).title)
        assertEquals("Play", legacy.ctaText)

        val events = mutableListOf<String>()
        legacy.setListener(listener(TDNativeEventListener::class.java) { event, _ -> events += event })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also(activity::setContentView)
        val media = legacy.getMediaView(activity)
        val cta = View(activity)
        // The media, logo and cta views are each added at 200 by 100 to a container that is the
        // activity's content.
        listOf(media, legacy.getAdLogoView(activity), cta).forEach { container.addView(it, 200, 100) }
        assertTrue(media.getChildAt(0) is ImageView) // the image creative
        // Binding with cta in the clickable list must succeed; a second of looper time then lets
        // onAdShowed fire before the click gives onAdClicked.
        assertTrue(legacy.bindViewsForInteraction(container, listOf(cta), View(activity)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cta.performClick()
        assertEquals(listOf("onAdShowed", "onAdClicked"), events)
    }

    @Test
    fun splashLoadsShowsInItsContainerAndSkips() {
        val ad = TDSplashAd("splash", TDSplashConfig())
        val events = mutableListOf<String>()
        // Every splash event is recorded, and the load result ends the await.
        assertTrue(await { done ->
            ad.setListener(listener(TDSplashAdListener::class.java) { event, arg ->
                events += event
                if (event == "onAdLoaded" || event == "onError") done(arg)
            })
            ad.load()
        } is TDSplash)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also(activity::setContentView)
        // show() adds a TDSplashView as the container's first child.
        ad.show(container)
        val splash = container.getChildAt(0) as TDSplashView
        splash.dispatchWindowVisibilityChanged(View.VISIBLE) // what the device's window manager tells a shown window; Robolectric leaves it GONE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The skip click after 100 ms must dismiss the splash exactly once.
        splash.findViewById<View>(R.id.td_tv_video_skip).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the countdown is over: no second dismissal
        assertEquals(listOf("onAdLoaded", "onAdShowed", "onAdDismissed"), events)
        val legacy = await { done -> TDSplash.load("splash", TDSplashConfig(), listener(TDSplashLoadListener::class.java, done)) }
        assertTrue(legacy is TDSplash)
    }
}
