/*
 * Shows a rewarded VAST video full-screen in an activity that receives its ad through the
 * companion's static field. onCreate reads that field and finishes at once if it is null or the ad
 * has no VAST linear; onDestroy clears it. showVideo builds a VideoCreativeView with overlays, a
 * banner and an end card, and gives it a progress listener. That listener grants the reward once,
 * when playback passes a threshold taken from the linear's duration.
 */
package com.td.rewardvideo

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.td.common.utils.LogUtil
import com.td.common.view.LockOrientationActivity
import com.td.core.TDError
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.EndCardBuilder
import com.td.core.video.component.overlay.ActivityOverlay
import com.td.core.video.component.overlay.EndCardOverlay
import com.td.core.video.component.overlay.GravityOverlay
import com.td.core.video.component.overlay.SkipOverlay
import com.td.core.video.event.EventListenerAdapter
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear

class TDRewardVideoActivity : LockOrientationActivity() {
    private var videoView: VideoCreativeView? = null

    companion object {
        /**
         * Read once by onCreate and set back to null in onDestroy; the setter logs every change
         * from the old value to the new one.
         */
        var staticRewardVideoAdImpl: RewardVideoAd? = null
            set(value) {
                val old = field
                field = value
                LogUtil.d("set staticRewardVideoAdImpl from $old to $value")
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied to a local so the null check smart-casts and later writes to the static field do
        // not affect this launch.
        val rewardVideoAd = staticRewardVideoAdImpl
        if (rewardVideoAd == null) {
            LogUtil.e("Reward video is null, maybe already been used?")
            finish()
            return
        }
        val vastBean = rewardVideoAd.adBean.vastBean
        val vastLinear = vastBean?.linear
        if (vastBean == null || vastLinear == null) {
            LogUtil.e("vast or linear is null, vast: $vastBean")
            // The missing-VAST case reports a show failure to the listener, while the null-ad case
            // above only logs.
            rewardVideoAd.listenerProxy.onAdShowedFail(TDError.AD_IS_INVALID)
            finish()
            return
        }
        showVideo(rewardVideoAd, vastBean, vastLinear)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any later onCreate then sees null and finishes immediately.
        staticRewardVideoAdImpl = null
        videoView?.destroy()
    }

    private fun showVideo(rewardVideoAdImpl: RewardVideoAd, vast: VastBean, vastLinear: VastLinear) {
        val listenerProxy = rewardVideoAdImpl.listenerProxy
        val container = FrameLayout(this)
        setContentView(container, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // reward once 90% of the video has played, at most after 27 seconds
        val rewardAtSecond = if (vastLinear.duration < 30) (vastLinear.duration * 0.9).toInt() else 27
        // Example: a 20-second linear gives (20 * 0.9).toInt() = 18, a 29-second one gives 26, and
        // any duration of 30 or more gives 27.
        val progressListener = object : EventListenerAdapter(listenerProxy) {
            // Progress keeps arriving after the threshold, so this flag keeps doReward to a single
            // call.
            private var rewarded: Boolean = false

            override fun onVideoError(view: VideoCreativeView, msg: String) {
                // Playback errors go to the listener as a failed reward, not as a show failure.
                listenerProxy.onRewardedFail()
            }

            override fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) {
                if (!rewarded && progress >= rewardAtSecond) {
                    rewarded = true
                    listenerProxy.doReward()
                }
            }
        }
        val videoView = VideoCreativeView(
            this,
            VideoCreativeView.VideoOptions(
                rewardVideoAdImpl.adBean,
                vast,
                vastLinear,
                true,
                false,
                false,
                true,
            ),
            progressListener
        )
        videoView.addOverlays(
            GravityOverlay(Gravity.BOTTOM or Gravity.START),
            SkipOverlay(),
            ActivityOverlay(this),
            EndCardOverlay { isReplay ->
                if (!isReplay)
                // A replay keeps the activity open; only the non-replay case closes it.
                finish()
            }
        )
        videoView.showBanner(listenerProxy::onAdClicked)
        videoView.setupEndCard { adContext ->
            EndCardBuilder.build(adContext, this::finish, listenerProxy::onAdClicked)
        }

        container.addView(videoView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Kept so that onDestroy can destroy the view.
        this.videoView = videoView
    }
}
