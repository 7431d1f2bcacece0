/*
 * Opens PlayableAdActivity the way an ad unit's show does and checks its page load, close
 * countdown, sound toggle, load timeout, and the countdown overlay shown before an interstitial.
 * Before each test, a host activity becomes the SDK's current activity, and the pending config
 * holds the page URL. unit() wraps a loader in an AdUnit and makes it the current request.
 * opened() builds the activity from the intent the host started last.
 */
package com.evlaLin.mediation.ad.playable

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evlaLin.mediation.AbstractAdAdapter
import com.evlaLin.mediation.AdType
import com.evlaLin.mediation.AdUnit
import com.evlaLin.mediation.FullScreenAdBase
import com.evlaLin.mediation.InterstitialAdLoader
import com.evlaLin.mediation.InterstitialShowAction
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.NoOpAdCallback
import com.evlaLin.mediation.PlayableInterstitialManager
import com.evlaLin.mediation.R
import com.evlaLin.mediation.RewardedAdLoader
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringPair
import com.evlaLin.mediation.sdk.bean.AdConfigBean
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The playable ad screen as an ad unit's show opens it: page, countdown, sound, load timeout; and the ad break before an interstitial. */
@RunWith(RobolectricTestRunner::class)
class PlayableAdActivityTest {
    private val url = "https://playable.test/index.html"
    private lateinit var host: Activity

    @Before
    fun host() {
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkBootstrap.activityRef = WeakReference(host)
        // The URL in the pending config is the page the activity is expected to load.
        PlayableInterstitialManager.pendingConfig = StringPair("p1", url)
    }

    /**
     * Makes the unit the current request before any show is started on it.
     */
    private fun unit(type: AdType, loader: AbstractAdAdapter) = AdUnit(AdConfigBean("playable", type, "", "")).also {
        it.loader = loader
        PlayableInterstitialManager.currentRequest = it
    }

    /**
     * Takes the host's next started intent out of the queue, so each call uses the intent of one
     * show.
     */
    private fun opened(): PlayableAdActivity =
        Robolectric.buildActivity(PlayableAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

    /**
     * Advances the main looper by whole seconds of looper time.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun rewardedPlayableUnlocksCloseAfterItsCountdown() {
        val loader = RewardedAdLoader()
        unit(AdType.PLAYABLE, loader).startShow("scene", "", NoOpAdCallback())
        val ad = opened()
        val web = ad.findViewById<WebView>(R.id.web_playable)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The loading dialog shows until the page finishes loading and is dismissed then.
        assertTrue(LoadingDialogManager.loadingDialog!!.isShowing)

        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertNull(LoadingDialogManager.loadingDialog)
        val countdown = ad.findViewById<TextView>(R.id.tv_playable_countdown)
        // While the countdown runs, a click on it does not close the screen.
        countdown.performClick()
        assertFalse(ad.isFinishing)

        val sound = ad.findViewById<ImageView>(R.id.iv_playable_sound)
        sound.performClick()
        // One click on the sound button switches its image to the sound-off drawable.
        assertEquals(R.drawable.wsdk_ic_playable_sound_off, shadowOf(sound.drawable).createdFromResId)

        // After 30 s of looper time the loader is marked loaded, and the countdown click now
        // finishes the activity.
        idleFor(30)
        assertTrue((loader as FullScreenAdBase).loaded)
        countdown.performClick()
        assertTrue(ad.isFinishing)
    }

    @Test
    fun aPageThatDoesNotLoadShowsTheErrorViewAndMayBeClosed() {
        unit(AdType.PLAYABLE, RewardedAdLoader()).startShow("scene", "", NoOpAdCallback())
        val ad = opened()
        // Without onPageFinished, 8 s of looper time reaches the load timeout: the error view
        // shows, the sound button hides, and back closes the screen.
        idleFor(8)
        assertEquals(View.VISIBLE, ad.findViewById<View>(R.id.ll_playable_error).visibility)
        assertEquals(View.GONE, ad.findViewById<View>(R.id.iv_playable_sound).visibility)
        ad.onBackPressed()
        assertTrue(ad.isFinishing)
    }

    @Test
    fun interstitialShowsTheAdBreakCountdownThenThePlayable() {
        // The action is invoked directly on the unit. The overlay counts 3, 2, 1, one step per
        // second, and the playable activity is started only once the overlay is removed after 3 s.
        InterstitialShowAction(host, "inter_level_win", null)(unit(AdType.INTERSTITIAL, InterstitialAdLoader()))
        val content = host.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertEquals("3", content.findViewById<TextView>(R.id.tv_countdown).text.toString())
        assertEquals(host.getString(R.string.wsdk_ad_break_text), content.findViewById<TextView>(R.id.tv_break_text).text.toString())
        idleFor(2)
        assertEquals("1", content.findViewById<TextView>(R.id.tv_countdown).text.toString())
        // At 2 s no activity has been started yet.
        assertNull(shadowOf(host).peekNextStartedActivity())

        idleFor(1)
        assertNull(content.findViewById(R.id.tv_countdown))
        assertEquals(PlayableAdActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
