/*
 * Fans each event out to internal listeners first, then to the public VideoListener ones. The
 * public list sees only start, pause, resume, end and mute, without the view; impressions,
 * progress, clicks, destroy and errors stay internal. Listeners are never removed here, so they
 * stay for the dispatcher's lifetime.
 */
package com.td.core.video.event

import com.td.core.video.VideoCreativeView
import com.td.out.VideoListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 把视频事件分发给 SDK 内部的监听和开发者的 VideoListener
 */
class VideoEventDispatcher : VideoEventListener {
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener added during dispatch first
     * receives the next event, and iteration never throws ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<VideoEventListener>()
    private val videoListeners = CopyOnWriteArrayList<VideoListener>()

    fun addEventListener(listener: VideoEventListener) {
        // Duplicates are not checked; a listener added twice receives every event twice.
        listeners.add(listener)
    }

    /**
     * The overload is chosen by the argument's static type.
     */
    fun addEventListener(listener: VideoListener) {
        videoListeners.add(listener)
    }

    override fun onVideoStart(view: VideoCreativeView, replay: Boolean) {
        listeners.forEach { it.onVideoStart(view, replay) }
        videoListeners.forEach { it.onVideoStart(replay) }
    }

    override fun onVideoImpressed(view: VideoCreativeView) = listeners.forEach { it.onVideoImpressed(view) }

    override fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) =
        listeners.forEach { it.onVideoProgressChanged(view, progress) }

    override fun onVideoPause(view: VideoCreativeView) {
        listeners.forEach { it.onVideoPause(view) }
        videoListeners.forEach { it.onVideoPause() }
    }

    override fun onVideoResume(view: VideoCreativeView) {
        listeners.forEach { it.onVideoResume(view) }
        videoListeners.forEach { it.onVideoResume() }
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        listeners.forEach { it.onVideoEnd(view) }
        videoListeners.forEach { it.onVideoEnd() }
    }

    override fun onVideoDestroy(view: VideoCreativeView) = listeners.forEach { it.onVideoDestroy(view) }

    override fun onVideoClicked(view: VideoCreativeView) = listeners.forEach { it.onVideoClicked(view) }

    override fun onVideoMute(view: VideoCreativeView, mute: Boolean) {
        listeners.forEach { it.onVideoMute(view, mute) }
        videoListeners.forEach { it.onVideoMute(mute) }
    }

    override fun onVideoError(view: VideoCreativeView, msg: String) = listeners.forEach { it.onVideoError(view, msg) }
}
