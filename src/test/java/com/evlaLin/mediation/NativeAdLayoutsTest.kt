/*
 * Checks, under Robolectric, that each of three native ad adapters, given an ad that is already
 * loaded, puts a view of its own kind into its container. A shared helper sets the SDK's
 * application and current activity and marks the placement as loading in the ad manager's map. It
 * then hands the adapter the placement name through setName and expects the container to be
 * visible. Each adapter is then checked by its container's first child or by a view found by
 * resource id.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each native adapter's show puts its loaded ad, in its own layout, at the bottom of the game's screen. */
@RunWith(RobolectricTestRunner::class)
class NativeAdLayoutsTest {
    /**
     * Sets the global state the adapter reads and returns its container. The activity and the
     * loading flag are set before setName, because the visibility check right after setName
     * expects the show to have happened.
     */
    private fun shown(adapter: NativeAdView2, placement: String): ViewGroup {
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
        SdkBootstrap.activityRef = WeakReference(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Empties the previous-activity reference so that no activity from an earlier test stays
        // in the shared bootstrap.
        SdkBootstrap.previousActivityRef = WeakReference(null)
        // The placement is flagged as loading under the same key that is passed to setName below.
        AdManager.loadingStates[placement] = true
        adapter.setName(placement)
        // The !! turns a missing container into a NullPointerException, which fails the test.
        return adapter.container!!.also { assertEquals(View.VISIBLE, it.visibility) }
    }

    @Test
    fun eachNativeAdapterShowsItsAdInItsLayout() {
        // AdMob's adapter is expected to put a NativeAdView first and to bind the ad's headline
        // into the headline view.
        val admob = shown(NativeAdController().apply { loadedAd = NativeAd(null) }, "admob_native")
        assertTrue(admob.getChildAt(0) is NativeAdView)
        assertEquals("Stand-in ad", admob.findViewById<TextView>(R.id.ad_headline).text.toString())

        // LevelPlay's adapter is expected to wrap its ad in a NativeAdLayout, with the close
        // button shown.
        val levelPlay = shown(NativeAdController2().apply { loadedAd = LevelPlayNativeAd.Builder().build() }, "is_native")
        assertTrue(levelPlay.getChildAt(0) is NativeAdLayout)
        assertEquals(View.VISIBLE, levelPlay.findViewById<View>(R.id.iv_ad_close).visibility)

        // MAX's adapter needs a loader as well as the ad, and the title set on the builder must
        // reach the title text view.
        val max = shown(MaxNativeAdController().apply {
            nativeAdLoader = MaxNativeAdLoader("max_native")
            loadedAd = MaxAd("max_native", MaxAdFormat.NATIVE, MaxNativeAd(MaxNativeAd.Builder().setTitle("Max title")))
        }, "max_native")
        assertEquals("Max title", max.findViewById<TextView>(R.id.title_text_view).text.toString())
    }
}
