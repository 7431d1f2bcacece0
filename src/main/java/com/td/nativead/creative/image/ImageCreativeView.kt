/*
 * Shows a native ad's image creative: bind loads the bean's media through Glide into a
 * fit-centered ImageView, and playback calls go to a no-op controller.
 */
package com.td.nativead.creative.image

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.td.common.glide.GlideImageLoader
import com.td.core.cache.entity.TDNativeBean
import com.td.core.video.VideoController2
import com.td.nativead.creative.CreativeView

/**
 * 原生广告的图片素材
 */
class ImageCreativeView(context: Context) : CreativeView {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    override val view: View = imageView
    override val videoController: VideoController2 = VideoController2.NoOpVideoController

    override fun bind(bean: TDNativeBean) {
        GlideImageLoader.with(imageView).load(bean.media).into(imageView)
    }

    override fun destroy() {
        // Clearing the drawable drops the view's reference to the loaded image, and the view can
        // still be bound again later.
        imageView.setImageDrawable(null)
    }
}
