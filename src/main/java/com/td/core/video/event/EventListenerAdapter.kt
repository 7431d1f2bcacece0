/*
 * Only these three events reach the listener; the rest keep the empty defaults. The class is open,
 * so subclasses can handle more.
 */
package com.td.core.video.event

import com.td.core.base.ad.BaseAdEventListener
import com.td.core.video.VideoCreativeView

/**
 * 全屏视频广告的事件：首次播放即展示，点击视频即点击，视图销毁即关闭
 */
open class EventListenerAdapter(private val listener: BaseAdEventListener) : VideoEventListener {
    override fun onVideoImpressed(view: VideoCreativeView) {
        listener.onAdShowed()
    }

    override fun onVideoClicked(view: VideoCreativeView) {
        listener.onAdClicked()
    }

    override fun onVideoDestroy(view: VideoCreativeView) {
        listener.onAdDismissed()
    }
}
