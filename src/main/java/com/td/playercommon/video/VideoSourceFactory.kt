/*
 * Creates each player media source from the video URI together with the td_video cache directory
 * that PlayerComponents provides.
 */
package com.td.playercommon.video

import android.content.Context
import android.net.Uri
import com.td.playercommon.exoplayer2.source.MediaSource

/**
 * 播放器的媒体源：预下载缓存中有该视频时播放缓存，否则渐进式下载视频地址
 */
object VideoSourceFactory {
    fun createSource(context: Context, uri: Uri): MediaSource = MediaSource(context, uri, PlayerComponents.cache(context))
}
