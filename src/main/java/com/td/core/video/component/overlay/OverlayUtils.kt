/*
 * Base for overlays: attachTo stores the context, builds the view and then subscribes to the
 * dispatcher. Subclasses override only createView and the events they need.
 */
package com.td.core.video.component.overlay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.common.utils.DensityUtil
import com.td.core.video.VideoAdContext
import com.td.core.video.component.VideoComponent
import com.td.core.video.event.VideoEventListener

/**
 * 视频上的叠加层：attachTo 时建立视图并接收视频事件
 */
abstract class OverlayUtils : VideoComponent, VideoEventListener {
    private var overlayView: View? = null
    protected lateinit var adContext: VideoAdContext

    protected abstract fun createView(parent: ViewGroup): View

    override fun attachTo(parent: ViewGroup, context: VideoAdContext) {
        // Set before createView because subclasses read adContext there, for example for
        // isFullscreenStyle.
        adContext = context
        overlayView = createView(parent)
        // Subscribed only after the view exists, so event handlers can use bindings set in
        // createView.
        context.dispatcher.addEventListener(this)
    }

    override fun getView(): View = overlayView ?: throw IllegalStateException("overlay is not attached")

    override fun release() {}

    companion object {
        /**
         * 叠加层与视频边缘的间距：全屏 16dp，否则 6dp
         */
        fun setupOverlayMargins(context: Context, lp: ViewGroup.MarginLayoutParams, isFullscreen: Boolean) {
            val margin = DensityUtil.dpToPx(context, if (isFullscreen) 16f else 6f)
            lp.setMargins(margin, margin, margin, margin)
        }
    }
}
