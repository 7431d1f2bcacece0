/*
 * Counts down on progress events and turns the label into a skip button when the count reaches
 * zero. When the video ends, the label is swapped for a close button. Skip shows the end card or,
 * when there is none, finishes the activity; close always finishes it.
 */
package com.td.core.video.component.overlay

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.common.utils.ChildViewUtils
import com.td.core.databinding.TdSkipAndCloseBinding
import com.td.core.video.VideoCreativeView

/**
 * 右上角：倒数 SKIP_AFTER 秒后可跳过（显示结束卡片，没有时关闭广告页），播完后显示关闭按钮
 */
class SkipOverlay : OverlayUtils() {
    private lateinit var binding: TdSkipAndCloseBinding

    override fun createView(parent: ViewGroup): View {
        binding = TdSkipAndCloseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.layoutParams = FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END).also {
            setupOverlayMargins(parent.context, it, adContext.options.isFullscreenStyle)
        }
        binding.tdTvVideoSkip.text = SKIP_AFTER.toString()
        binding.tdBtnVideoClose.visibility = View.GONE
        // findActivity may return null, in which case the tap does nothing.
        binding.tdBtnVideoClose.setOnClickListener { ChildViewUtils.findActivity(it)?.finish() }
        return binding.root
    }

    override fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) {
        // With progress 3 the label shows 2; from progress 5 onward it reads Skip.
        val left = SKIP_AFTER - progress
        if (left > 0) {
            binding.tdTvVideoSkip.text = left.toString()
            return
        }
        binding.tdTvVideoSkip.text = "Skip"
        // Reassigned on every later progress event; each assignment replaces the previous listener
        // with the same behaviour.
        binding.tdTvVideoSkip.setOnClickListener {
            view.pause(true)
            view.hideAllOverlays()
            if (!view.showEndCard()) ChildViewUtils.findActivity(view)?.finish()
        }
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        binding.tdTvVideoSkip.visibility = View.GONE
        binding.tdBtnVideoClose.visibility = View.VISIBLE
    }

    private companion object {
        const val SKIP_AFTER = 5
    }
}
