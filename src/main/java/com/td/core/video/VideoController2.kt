/*
 * Internal controller type built on the public com.td.out.VideoController. That public interface
 * shares its simple name with com.td.core.video.VideoController, which extends this one.
 */
package com.td.core.video

import com.td.out.VideoController
import com.td.out.VideoListener

/**
 * SDK 内部的视频控制；没有视频时用 NoOpVideoController
 */
interface VideoController2 : VideoController {

    /**
     * Every query answers false, and every command, including setting a listener, does nothing, so
     * callers can hold this object instead of null.
     */
    object NoOpVideoController : VideoController2 {
        override fun hasVideoContent(): Boolean = false
        override fun isVideoMuted(): Boolean = false
        override fun isVideoPaused(): Boolean = false
        override fun isVideoEnd(): Boolean = false
        override fun mute() {}
        override fun unmute() {}
        override fun toggleMuteState() {}
        override fun pause(programmatically: Boolean) {}
        override fun resume() {}
        override fun replay() {}
        override fun togglePlayState(programmatically: Boolean) {}
        override fun setVideoEventListener(listener: VideoListener?) {}
    }
}
