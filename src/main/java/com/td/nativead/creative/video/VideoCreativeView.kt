/*
 * Builds a native ad's video creative on the core video player view, which also serves as its
 * playback controller, and forwards clicks on the video to the listener proxy as ad clicks. bind
 * adds a bottom-start overlay with mute and pause toggles, whose selected states follow the
 * player's mute, pause and resume events. It also installs an end card whose tap replays the
 * video, and destroy hands teardown to the player.
 */
package com.td.nativead.creative.video

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.cache.entity.TDNativeBean
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear
import com.td.core.video.VideoAdContext
import com.td.core.video.VideoController2
import com.td.core.video.component.VideoComponent
import com.td.core.video.component.overlay.OverlayUtils
import com.td.core.video.event.VideoEventListener
import com.td.nativead.NativeAdListenerProxy
import com.td.nativead.creative.CreativeView
import com.td.nativead.databinding.TdNativeVideoPauseMuteOverlayBinding
import com.td.nativead.databinding.TdNativeVideoReplayEndCardBinding
import com.td.core.video.VideoCreativeView as VideoPlayerView

/**
 * 原生广告的视频素材：静音，完整展示后开始播放（TDNativeView 调用 replay），带暂停/静音按钮和重播卡片
 */
class VideoCreativeView(
    context: Context,
    bean: TDNativeBean,
    vast: VastBean,
    linear: VastLinear,
    private val listenerProxy: NativeAdListenerProxy
) : CreativeView {
    private val videoView = VideoPlayerView(
        context,
        VideoPlayerView.VideoOptions(bean, vast, linear, false, true, true, false),
        object : VideoEventListener {
            override fun onVideoClicked(view: VideoPlayerView) = listenerProxy.onAdClicked()
        }
    )

    override val view: View = videoView
    /**
     * The player view itself implements the controller, so playback calls made through the
     * creative act directly on the player.
     */
    override val videoController: VideoController2 = videoView

    override fun bind(bean: TDNativeBean) {
        videoView.addOverlays(PauseMuteOverlay())
        // The end card is built by a factory that receives the ad context, which gives the card
        // the player view it replays.
        videoView.setupEndCard { ReplayEndCard(it) }
    }

    override fun destroy() {
        videoView.destroy()
    }

    private class PauseMuteOverlay : OverlayUtils() {
        /**
         * Assigned only in createView, so the mute, pause and resume callbacks rely on createView
         * having run first.
         */
        private lateinit var binding: TdNativeVideoPauseMuteOverlayBinding

        override fun createView(parent: ViewGroup): View {
            binding = TdNativeVideoPauseMuteOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // -2 is WRAP_CONTENT for both sizes, and the gravity pins the overlay to the
            // bottom-start corner of the player's frame.
            binding.root.layoutParams = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START).also {
                setupOverlayMargins(parent.context, it, false)
            }
            binding.tdBtnVideoMute.setOnClickListener { adContext.view.toggleMuteState() }
            binding.tdBtnVideoPause.setOnClickListener { adContext.view.togglePlayState(true) }
            return binding.root
        }

        override fun onVideoMute(view: VideoPlayerView, mute: Boolean) {
            // Set from the player's reported mute state rather than from the click, so the button
            // also follows mute changes that come from other sources.
            binding.tdBtnVideoMute.isSelected = mute
        }

        override fun onVideoPause(view: VideoPlayerView) {
            binding.tdBtnVideoPause.isSelected = true
        }

        override fun onVideoResume(view: VideoPlayerView) {
            binding.tdBtnVideoPause.isSelected = false
        }
    }

    private class ReplayEndCard(adContext: VideoAdContext) : VideoComponent {
        private val binding = TdNativeVideoReplayEndCardBinding.inflate(LayoutInflater.from(adContext.view.context))

        init {
            // Centered and wrapping its content, and a tap anywhere on the card restarts playback.
            binding.root.layoutParams = FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)
            binding.root.setOnClickListener { adContext.view.replay() }
        }

        override fun getView(): View = binding.root

        /**
         * Both hooks are empty because the card's view is inflated in the constructor and handed
         * out through getView.
         */
        override fun attachTo(parent: ViewGroup, context: VideoAdContext) {}

        override fun release() {}
    }
}
