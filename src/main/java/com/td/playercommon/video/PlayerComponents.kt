/*
 * Supplies the td_video directory under the app's cache dir, one lazily built OkHttp client shared
 * as the call factory, and an executor that forwards each task to TaskScheduler.
 */
package com.td.playercommon.video

import android.content.Context
import com.td.common.tools.TaskScheduler
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.Executor

/**
 * 视频预下载用的缓存目录（播放器也从中读取）、网络源与线程池
 */
object PlayerComponents {
    private val client by lazy { OkHttpClient() }

    fun cache(context: Context): File = File(context.cacheDir, "td_video")

    fun upstreamFactory(context: Context): Call.Factory = client

    fun executor(context: Context): Executor = Executor { TaskScheduler.execute(it::run) }
}
