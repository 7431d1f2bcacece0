package com.td.core.video

import com.td.core.video.event.VideoEventDispatcher

/**
 * 视频部件可用的播放上下文
 */
class VideoAdContext(
    val options: VideoCreativeView.VideoOptions,
    val view: VideoCreativeView,
    val dispatcher: VideoEventDispatcher
)
