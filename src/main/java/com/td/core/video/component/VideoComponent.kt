/*
 * A component counts as shown while its view has a parent; getView may throw before attachTo, as
 * the overlays do.
 */
package com.td.core.video.component

import android.view.View
import android.view.ViewGroup
import com.td.core.video.VideoAdContext

/**
 * 视频广告上的一个部件（叠加层、伴随 banner、结束卡片）
 */
interface VideoComponent {
    fun getView(): View

    fun attachTo(parent: ViewGroup, context: VideoAdContext)

    fun release()

    val isShown: Boolean
        get() = getView().parent != null
}
