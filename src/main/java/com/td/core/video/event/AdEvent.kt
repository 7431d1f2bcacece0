/*
 * Maps player events to TrackReporter names: the first start sends VIDEO_START, later starts
 * VIDEO_REPLAY, the end VIDEO_COMPLETE, and an error VIDEO_ERROR without its message. Other events
 * are not reported.
 */
package com.td.core.video.event

import com.td.core.base.bean.AdBean
import com.td.core.track.TrackReporter
import com.td.core.video.VideoCreativeView

/**
 * 上报视频广告的播放事件
 */
class AdEvent(private val bean: AdBean) : VideoEventListener {
    override fun onVideoStart(view: VideoCreativeView, replay: Boolean) {
        TrackReporter.report(if (replay) "VIDEO_REPLAY" else "VIDEO_START", bean)
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        TrackReporter.report("VIDEO_COMPLETE", bean)
    }

    override fun onVideoError(view: VideoCreativeView, msg: String) {
        TrackReporter.report("VIDEO_ERROR", bean)
    }
}
