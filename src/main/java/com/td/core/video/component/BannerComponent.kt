/*
 * Builds the banner on attach: the title comes from the VAST data, and the click target comes from
 * the companion or, when that is blank, from the linear creative. Release cancels pending work on
 * the root view's handler, including a click setup that has not run yet; if the view has no
 * handler, nothing is removed.
 */
package com.td.core.video.component

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.common.glide.GlideImageLoader
import com.td.common.utils.UrlOpener
import com.td.core.databinding.TdVideoBannerViewBinding
import com.td.core.vast.VastCompanion
import com.td.core.video.VideoAdContext

/**
 * 视频底部的伴随 banner：图标、标题和按钮，出现 delayClickTime 毫秒后才可点击
 */
class BannerComponent(
    private val companion: VastCompanion,
    private val onBannerClick: () -> Unit,
    private val delayClickTime: Long
) : VideoComponent {
    /**
     * Null until attachTo runs, so getView throws before that.
     */
    private var binding: TdVideoBannerViewBinding? = null

    override fun getView(): View = binding?.root ?: throw IllegalStateException("banner is not attached")

    override fun attachTo(parent: ViewGroup, context: VideoAdContext) {
        val binding = TdVideoBannerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        this.binding = binding
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner takes the full width, its own
        // height, and sits at the bottom.
        binding.root.layoutParams = FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM)
        binding.tdTvVideoBannerTitle.text = context.options.vast.adTitle
        binding.tdTvVideoBannerDesc.visibility = View.GONE
        GlideImageLoader.with(binding.tdIvVideoBannerIcon).load(companion.imageUrl).into(binding.tdIvVideoBannerIcon)
        val url = companion.clickUrl.ifBlank { context.options.linear.clickUrl }
        // The listener is installed only after delayClickTime, so early taps do nothing; with 3000
        // the banner becomes clickable about three seconds after attaching.
        binding.root.postDelayed({
            binding.root.setOnClickListener {
                onBannerClick()
                UrlOpener.openUrl(it.context, url)
            }
        }, delayClickTime)
    }

    override fun release() {
        binding?.root?.handler?.removeCallbacksAndMessages(null)
    }
}
