/*
 * Plays a VAST linear video interstitial full-screen, using the InterstitialAdImpl a caller stores
 * in the static field before starting the activity. onCreate checks that the ad carries a VAST
 * linear, reporting AD_IS_INVALID and finishing if it does not. Otherwise playVast builds a
 * VideoCreativeView with overlays, a banner and an end card, and forwards player events to the
 * ad's listener through EventListenerAdapter. Banner and end-card clicks both report onAdClicked.
 * onDestroy clears the static field and destroys the video view if one was built.
 */
package com.td.interstitial

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.td.common.utils.LogUtil
import com.td.common.view.LockOrientationActivity
import com.td.core.TDError
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.EndCardBuilder
import com.td.core.video.component.overlay.ActivityOverlay
import com.td.core.video.component.overlay.EndCardOverlay
import com.td.core.video.component.overlay.GravityOverlay
import com.td.core.video.component.overlay.SkipOverlay
import com.td.core.video.event.EventListenerAdapter
import com.td.out.TDInterstitialEventListener

class TDInterstitialVideoActivity : LockOrientationActivity() {

    companion object {
        var staticInterstitialAdImpl: InterstitialAdImpl? = null
            set(value) {
                // Every assignment is logged, including the reset in onDestroy.
                LogUtil.d("set staticInterstitialAdImpl from $field to $value")
                field = value
            }
    }

    private lateinit var videoView: VideoCreativeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val interstitialImpl = staticInterstitialAdImpl
        // The slot is null if it was never set or was already cleared by an earlier activity's
        // onDestroy.
        if (interstitialImpl == null) {
            LogUtil.e("Interstitial video is null, maybe already been used?")
            finish()
            return
        }

        val vast = interstitialImpl.adBean().vastBean
        val linear = vast?.linear
        // The linear is null when the VAST bean is missing or has no linear part, and both cases
        // are reported as an invalid ad.
        if (linear == null) {
            LogUtil.e("vast or linear is null, vast: $vast")
            interstitialImpl.eventListener().onAdShowedFail(TDError.AD_IS_INVALID)
            finish()
            return
        }

        playVast(interstitialImpl, vast, linear)
    }

    override fun onDestroy() {
        super.onDestroy()
        staticInterstitialAdImpl = null
        // videoView is assigned only in playVast, which the early-return paths skip, so it may be
        // uninitialized here.
        if (this::videoView.isInitialized) {
            videoView.destroy()
        }
    }

    private fun playVast(
        interstitialImpl: InterstitialAdImpl,
        vast: VastBean,
        linear: VastLinear
    ) {
        val interstitialEventListener = interstitialImpl.eventListener()
        val container = FrameLayout(this)
        // A bare FrameLayout becomes the content view, and the video view is added to it after its
        // setup is done.
        setContentView(container, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val videoOptions = VideoCreativeView.VideoOptions(
            interstitialImpl.adBean(),
            vast,
            linear,
            true,
            false,
            false,
            true
        )
        videoView = VideoCreativeView(
            context = this,
            options = videoOptions,
            listener = EventListenerAdapter(
                interstitialEventListener
            )
        )
        // The end-card overlay finishes the activity when its callback receives false.
        videoView.addOverlays(
            GravityOverlay(Gravity.BOTTOM or Gravity.START),
            SkipOverlay(),
            ActivityOverlay(this),
            EndCardOverlay {
                if (!it) {
                    finish()
                }
            }
        )
        // Clicks on the banner are reported to the ad's listener as onAdClicked.
        videoView.showBanner(ClickReference(interstitialEventListener))
        videoView.setupEndCard {
            // The end card can close the activity through FinishReference and reports its clicks
            // through EndCardClickReference.
            EndCardBuilder.build(
                it,
                finishAdActivity = FinishReference(this),
                openClickUrl = EndCardClickReference(interstitialEventListener)
            )
        }


        container.addView(videoView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * Named classes implement the function type, so each captures only the one object passed to
     * its constructor.
     */
    private class ClickReference(private val interstitialEventListener: TDInterstitialEventListener) :
        () -> Unit {
        override fun invoke() {
            interstitialEventListener.onAdClicked()
        }
    }

    /**
     * This keeps a reference to the activity for as long as the end card holds it.
     */
    private class FinishReference(private val activity: TDInterstitialVideoActivity) : () -> Unit {
        override fun invoke() {
            activity.finish()
        }
    }

    private class EndCardClickReference(private val interstitialEventListener: TDInterstitialEventListener) :
        () -> Unit {
        override fun invoke() {
            interstitialEventListener.onAdClicked()
        }
    }
}
