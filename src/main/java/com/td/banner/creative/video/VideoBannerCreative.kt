/*
 * Wraps a VideoCreativeView as a banner creative: clicks on the video and on the end card's
 * learn-more button both reach the proxy as ad clicks, and the end card's replay restarts the same
 * view.
 */
package com.td.banner.creative.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.banner.AdListenerProxy
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.banner.databinding.TdBannerVideoEndCardBinding
import com.td.common.utils.UrlOpener
import com.td.core.cache.entity.TDBannerBean
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear
import com.td.core.video.VideoAdContext
import com.td.core.video.VideoController2
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.VideoComponent
import com.td.core.video.event.VideoEventListener

/**
 * 视频 banner：静音，展示时开始播放（TDBannerView 调用 replay），播完显示“了解更多/重播”
 */
internal class VideoBannerCreative(
    context: Context,
    bean: TDBannerBean,
    vast: VastBean,
    linear: VastLinear,
    private val listenerProxy: AdListenerProxy
) : BannerCreative {
    private val videoView = VideoCreativeView(
        context,
        VideoCreativeView.VideoOptions(bean, vast, linear, false, true, true, false),
        object : VideoEventListener {
            override fun onVideoClicked(view: VideoCreativeView) = listenerProxy.onAdClicked()
        }
    )

    init {
        // The factory gets the player's ad context; EndCard uses it for its inflation context and
        // for replay.
        videoView.setupEndCard { EndCard(it, linear) }
    }

    override val creativeType: CreativeType = CreativeType.Video
    override val view: View = videoView
    /**
     * False, so a new ad can't be loaded into this view and needs a fresh creative.
     */
    override val canRefreshInPlace: Boolean = false
    override val videoController: VideoController2 = videoView

    /**
     * Nothing to do here: the bean and its VAST data were given to the video view at construction.
     */
    override fun load(bean: TDBannerBean) {}

    override fun destroy() {
        videoView.destroy()
    }

    private inner class EndCard(adContext: VideoAdContext, linear: VastLinear) : VideoComponent {
        private val binding = TdBannerVideoEndCardBinding.inflate(LayoutInflater.from(adContext.view.context))

        init {
            // -1 is MATCH_PARENT, so the end card fills the player in both directions.
            binding.root.layoutParams = ViewGroup.LayoutParams(-1, -1)
            binding.tdLearnMore.setOnClickListener {
                listenerProxy.onAdClicked()
                // The click is reported before the landing URL opens.
                UrlOpener.openUrl(it.context, linear.clickUrl)
            }
            binding.tdReplay.setOnClickListener { adContext.view.replay() }
        }

        override fun getView(): View = binding.root

        override fun attachTo(parent: ViewGroup, context: VideoAdContext) {}

        override fun release() {}
    }
}
