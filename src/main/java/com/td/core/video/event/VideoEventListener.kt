/*
 * Every callback has an empty default body, so implementations override only the events they
 * handle. The dispatcher implements the same interface to forward each call.
 */
package com.td.core.video.event

import com.td.core.video.VideoCreativeView

/**
 * 视频播放事件，默认不处理
 */
interface VideoEventListener {
    /**
     * @param replay 不是第一次播放
     */
    fun onVideoStart(view: VideoCreativeView, replay: Boolean) {}
    fun onVideoImpressed(view: VideoCreativeView) {}
    fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) {}
    fun onVideoPause(view: VideoCreativeView) {}
    fun onVideoResume(view: VideoCreativeView) {}
    fun onVideoEnd(view: VideoCreativeView) {}
    fun onVideoDestroy(view: VideoCreativeView) {}
    fun onVideoClicked(view: VideoCreativeView) {}
    fun onVideoMute(view: VideoCreativeView, mute: Boolean) {}
    fun onVideoError(view: VideoCreativeView, msg: String) {}
}
