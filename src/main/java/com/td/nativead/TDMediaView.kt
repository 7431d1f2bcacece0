/*
 * Chooses a creative view for a native ad bean, binds the bean to it and lets it fill this frame.
 * A video bean with VAST and linear data gets a video creative, any other bean an image creative,
 * and a video bean without that data gets nothing. The frame measures itself from the bean's
 * creative width and height and exposes a MediaContent. That MediaContent reports the bean's ratio
 * and VAST duration and passes on the creative's video controller.
 */
package com.td.nativead

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.common.utils.LogUtil
import com.td.core.cache.entity.TDNativeBean
import com.td.core.utils.AdUtils
import com.td.core.utils.AdValueUtils
import com.td.core.video.VideoController2
import com.td.nativead.creative.CreativeView
import com.td.nativead.creative.image.ImageCreativeView
import com.td.nativead.creative.video.VideoCreativeView
import com.td.out.MediaContent

class TDMediaView(
    context: Context,
    private val nativeBean: TDNativeBean,
    private val listenerProxy: NativeAdListenerProxy
) : FrameLayout(context) {

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this must stay
     * above the init block and above internalVideoController, which both read it.
     */
    private val creativeView = createCreative()

    init {
        // With no creative, nothing is added and this frame keeps no layout params of its own.
        creativeView?.let {
            it.bind(nativeBean)
            addView(it.view, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Falls back to the no-op controller when there is no creative or the creative has no
     * controller, so callers never see null.
     */
    internal val internalVideoController = creativeView?.videoController ?: VideoController2.NoOpVideoController
    val mediaContent: MediaContent = object : MediaContent {
        private val controller = internalVideoController
        private val aspectRatio = nativeBean.getCreativeRatio()
        // Image beans and VAST data without a linear duration give 0.
        private val duration: Long = nativeBean.vastBean?.linear?.duration ?: 0L

        override fun getAspectRatio(): Float = aspectRatio

        override fun getDuration(): Long = duration

        override fun hasVideoContent(): Boolean = internalVideoController.hasVideoContent()

        override fun getVideoController(): VideoController2 = controller
    }

    fun destroyCreative() {
        creativeView?.destroy()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The lambda lets AdUtils call FrameLayout's own measuring with the specs it works out
        // from the creative's size.
        AdUtils.measureWithRatio(
            { w, h -> super.onMeasure(w, h) },
            widthMeasureSpec,
            heightMeasureSpec,
            AdValueUtils.toMeasureSize(nativeBean.getCreativeWidth()),
            AdValueUtils.toMeasureSize(nativeBean.getCreativeHeight()),
            true
        )
    }

    private fun createCreative(): CreativeView? {
        return if (nativeBean.isVideoCreative()) {
            val vastBean = nativeBean.vastBean
            val linear = vastBean?.linear
            // Both checks are needed: the smart cast has to make vastBean and linear non-null for
            // the constructor.
            if (null == linear || null == vastBean) {
                LogUtil.e("vast or linear is null, it shouldn't happen. vast: $vastBean")
                null
            } else {
                VideoCreativeView(context, nativeBean, vastBean, linear, listenerProxy)
            }
        } else {
            // An image creative gets no bean here; the bind call in init supplies it.
            ImageCreativeView(context)
        }
    }
}
