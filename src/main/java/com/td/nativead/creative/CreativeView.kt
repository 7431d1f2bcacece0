/*
 * Contract a native ad uses to bind, display, control playback of and destroy its main creative.
 */
package com.td.nativead.creative

import android.view.View
import com.td.core.cache.entity.TDNativeBean
import com.td.core.video.VideoController2

/**
 * 原生广告的主素材（图片或视频）
 */
interface CreativeView {
    val view: View
    val videoController: VideoController2

    fun bind(bean: TDNativeBean)

    fun destroy()
}
