/*
 * Inflates the badge at wrap size with the given gravity, for example Gravity.TOP or Gravity.START
 * for the top-left corner. Its margins are chosen by isFullscreenStyle.
 */
package com.td.core.video.component.overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.databinding.TdViewBadgeIconBinding

/**
 * 视频角落的广告标识
 */
class GravityOverlay(private val gravity: Int) : OverlayUtils() {
    override fun createView(parent: ViewGroup): View {
        val root = TdViewBadgeIconBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        root.layoutParams = FrameLayout.LayoutParams(-2, -2, gravity).also {
            setupOverlayMargins(parent.context, it, adContext.options.isFullscreenStyle)
        }
        return root
    }
}
