/*
 * A zero-sized placeholder overlay that acts only on events: at the end it hides the overlays and
 * tries the end card, and a replay restores them.
 */
package com.td.core.video.component.overlay

import android.view.View
import android.view.ViewGroup
import com.td.core.video.VideoCreativeView

/**
 * 播完时收起叠加层并显示结束卡片；没有结束卡片时以 false 回调（关闭），重播时以 true 回调
 */
class EndCardOverlay(private val onEndCardClosed: (isReplay: Boolean) -> Unit) : OverlayUtils() {
    override fun createView(parent: ViewGroup): View = View(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(0, 0)
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        view.hideAllOverlays()
        // False from showEndCard means there is no end card, so the callback fires with false
        // right away.
        if (!view.showEndCard()) onEndCardClosed(false)
    }

    override fun onVideoStart(view: VideoCreativeView, replay: Boolean) {
        if (replay) {
            view.showAllOverlays()
            onEndCardClosed(true)
        }
    }
}
