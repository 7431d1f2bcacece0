/*
 * Shape of a banner creative: its type, its view, a video controller, loading a bean into it, and
 * teardown.
 */
package com.td.banner.creative

import android.view.View
import com.td.core.cache.entity.TDBannerBean
import com.td.core.video.VideoController2

/**
 * banner 的一种素材（HTML 或视频）
 */
interface BannerCreative {
    val creativeType: CreativeType
    val view: View

    /**
     * 同类素材的新广告可以直接载入此视图
     */
    val canRefreshInPlace: Boolean
    val videoController: VideoController2

    fun load(bean: TDBannerBean)

    fun destroy()
}
