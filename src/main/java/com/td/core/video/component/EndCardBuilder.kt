/*
 * The end card is built eagerly in the EndCard constructor. The layout is inflated against the
 * video view for its layout params but is not added to it. An optional image is inserted and the
 * click handlers are wired. The caller adds getView wherever it is needed.
 */
package com.td.core.video.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.td.common.glide.GlideImageLoader
import com.td.common.utils.UrlOpener
import com.td.core.databinding.TdVideoEndCardBinding
import com.td.core.video.VideoAdContext

/**
 * 结束卡片：伴随广告的图片（没有时为空白），点击打开落地页，关闭按钮结束广告页
 */
object EndCardBuilder {
    fun build(context: VideoAdContext, finishAdActivity: () -> Unit, openClickUrl: () -> Unit): VideoComponent =
        EndCard(context, finishAdActivity, openClickUrl)

    private class EndCard(
        adContext: VideoAdContext,
        private val finishAdActivity: () -> Unit,
        private val openClickUrl: () -> Unit
    ) : VideoComponent {
        private val binding = TdVideoEndCardBinding.inflate(LayoutInflater.from(adContext.view.context), adContext.view, false)

        init {
            val linear = adContext.options.linear
            // Only the first companion's image is used, and only when its URL is not blank;
            // otherwise the container stays as inflated.
            linear.companions.firstOrNull()?.imageUrl?.takeIf { it.isNotBlank() }?.let { url ->
                val image = ImageView(binding.root.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                // Index 0 places the image beneath the container's existing children.
                binding.tdEndcardContainer.addView(image, 0, ViewGroup.LayoutParams(-1, -1))
                GlideImageLoader.with(image).load(url).into(image)
            }
            binding.root.layoutParams = ViewGroup.LayoutParams(-1, -1)
            // openClickUrl runs first, then the linear creative's click URL opens.
            binding.tdEndcardContainer.setOnClickListener {
                openClickUrl()
                UrlOpener.openUrl(it.context, linear.clickUrl)
            }
            binding.tdIvEndcardClose.setOnClickListener { finishAdActivity() }
        }

        override fun getView(): View = binding.root

        // Empty because the view already exists from construction.
        override fun attachTo(parent: ViewGroup, context: VideoAdContext) {}

        override fun release() {}
    }
}
