/*
 * Downloads video URIs through a DownloadService subclass and passes the outcome of one download
 * to every caller waiting on that URI. download() registers a callback in listenerMap under the
 * URI, and only the first caller for that URI starts a download; later callers join the list.
 * DownloadStateListener watches task-state changes, removes the URI's list when a task completes
 * or fails, and notifies each callback. Errors during preparation or action setup go through
 * failAll instead.
 */
package com.td.playercommon.video

import android.content.Context
import android.net.Uri
import com.td.common.utils.LogUtil
import com.td.playercommon.exoplayer2.offline.DownloadHelper
import com.td.playercommon.exoplayer2.offline.DownloadManager
import com.td.playercommon.exoplayer2.offline.DownloadService
import com.td.playercommon.exoplayer2.offline.j
import com.td.playercommon.exoplayer2.offline.k
import com.td.playercommon.exoplayer2.scheduler.Scheduler
import com.td.playercommon.exoplayer2.util.f0
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class TDVideoDownloadService : DownloadService() {

    /**
     * Entries are looked up by taskState.action.c, so callbacks fire only when that value equals
     * the Uri key that download() stored.
     */
    class DownloadStateListener : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager?) {
            LogUtil.d("TDVideoDownloadService on initialized")
        }

        override fun onTaskStateChanged(
            downloadManager: DownloadManager?,
            taskState: DownloadManager.TaskState?
        ) {
            // A null taskState, or a state number not listed below, does nothing.
            when (taskState?.state) {
                // started
                1 -> {
                    LogUtil.d("TDVideoDownloadService on download task started ${taskState.taskId} ${taskState.action.c}")
                    // Creates an entry only if none exists, so callbacks already added by
                    // download() are kept. An empty entry also makes a later download() for that
                    // URI join the list instead of starting a new download.
                    if (!listenerMap.containsKey(taskState.action.c)
                        || listenerMap[taskState.action.c] == null
                    ) {
                        LogUtil.d("TDVideoDownloadService on download task started ${taskState.taskId}, create new list")
                        listenerMap[taskState.action.c] = ArrayList()
                    }
                }
                // completed
                2 -> {
                    LogUtil.d("TDVideoDownloadService on download task completed ${taskState.taskId} ${taskState.action.c}")
                    // remove() takes the list out and deletes the key in one step, so each
                    // callback fires once and a later download() for the URI starts fresh.
                    listenerMap.remove(taskState.action.c)?.let { list ->
                        LogUtil.d("TDVideoDownloadService on download task completed ${taskState.taskId}, call back list")
                        list.forEach {
                            LogUtil.d("TDVideoDownloadService on download task completed ${taskState.taskId}, call back")
                            it.onDownloadSuccess()
                        }
                    }
                }
                // failed
                4 -> {
                    LogUtil.d("TDVideoDownloadService on download task failed ${taskState.taskId} ${taskState.action.c}")
                    taskState.error.printStackTrace()
                    listenerMap.remove(taskState.action.c)?.let { list ->
                        list.forEach {
                            it.onDownloadFailed(taskState.error)
                        }
                    }
                }
                // queued
                0 -> {
                    LogUtil.d("TDVideoDownloadService on download task queued ${taskState.taskId} ${taskState.action.c}")
                    if (!listenerMap.containsKey(taskState.action.c)
                        || listenerMap[taskState.action.c] == null
                    ) {
                        LogUtil.d("TDVideoDownloadService on download task queued ${taskState.taskId}, create new list")
                        listenerMap[taskState.action.c] = ArrayList()
                    }
                }
            }
        }

        override fun onIdle(downloadManager: DownloadManager?) {
            // do nothing
        }
    }


    interface DownloadCallback {
        /**
         * Called when preparing or running the download task failed.
         *
         *@param e: error
         */
        fun onDownloadFailed(e: Throwable)

        /**
         * Called when the download task is completed.
         */
        fun onDownloadSuccess()
    }

    companion object {
        /**
         * Maps each URI to the callbacks waiting on its download. A present key means a download
         * counts as in flight. download() and failAll change the map while synchronized on the map
         * itself.
         */
        private val listenerMap = ConcurrentHashMap<Uri, MutableList<DownloadCallback>>()

        fun download(context: Context, uri: Uri, downloadListener: DownloadCallback) {
            // The lock makes the check and the insert one atomic step, so two concurrent callers
            // cannot both start a download. Example: A calls download(u), the map becomes {u:[A]},
            // and A starts it. B then calls download(u), the map becomes {u:[A,B]}, and B returns.
            // On completion both get onDownloadSuccess.
            synchronized(listenerMap) {
                listenerMap[uri]?.let {
                    it.add(downloadListener)
                    // Leaves download() entirely, so callers that join an existing list never
                    // reach startDownload.
                    return@download
                }
                LogUtil.d("create listener list $uri")
                listenerMap[uri] = mutableListOf(downloadListener)
            }
            // download
            startDownload(context, uri, downloadListener)
        }

        /**
         * Drops the URI's entry and tells every caller waiting on it, [listener] last, so a later
         * download() can retry.
         */
        private fun failAll(uri: Uri, listener: DownloadCallback, e: Throwable) {
            LogUtil.d("catch an exception, remove the list and notify waiting listeners")
            // listener is removed from the list before the others are notified, so it is called
            // exactly once. Example: for the list [A,B] with listener A, B is told first and then
            // A. If the entry is already gone, only listener is told.
            synchronized(listenerMap) { listenerMap.remove(uri) }?.let {
                it.remove(listener)
                it.forEach { other -> other.onDownloadFailed(e) }
            }
            listener.onDownloadFailed(e)
        }

        /**
         * Start a download task.
         *
         * @param context A context.
         * @param uri The video uri.
         */
        private fun startDownload(
            context: Context,
            uri: Uri,
            listener: DownloadCallback
        ): k {
            val downloader = k(uri)
            downloader.prepare(object : DownloadHelper.Callback {
                override fun onPrepareError(helper: DownloadHelper?, e: IOException?) {
                    e?.printStackTrace()
                    // A null IOException is replaced with a RuntimeException, so callbacks always
                    // receive a non-null Throwable.
                    failAll(uri, listener, e ?: RuntimeException("Unknown error during preparation"))
                }

                override fun onPrepared(helper: DownloadHelper?) {
                    LogUtil.d("on prepare")
                    try {
                        // Any exception thrown while building the action or calling b(...) goes to
                        // failAll, so waiting callers are released.
                        val action = downloader.a(
                            f0.e(uri.toString()),
                            emptyList()
                        )
                        b(context, TDVideoDownloadService::class.java, action)
                    } catch (e: Exception) {
                        failAll(uri, listener, e)
                        e.printStackTrace()
                        return
                    }
                }
            })
            // download() ignores this return value.
            return downloader
        }
    }

    /**
     * Builds a new DownloadManager on each call and passes a new DownloadStateListener to its a
     * method.
     */
    private fun createDownloadManager(): DownloadManager {
        return DownloadManager(
            PlayerComponents.cache(this) /* cache */,
            PlayerComponents.upstreamFactory(this) /* upstreamFactory */,
            PlayerComponents.executor(this) /* executor */,
            j.i
        ).also {
            LogUtil.d("add listener")
            it.a(DownloadStateListener())
        }
    }

    /**
     * Each call returns a different instance, because nothing is cached here.
     */
    override fun getDownloadManager(): DownloadManager {
        return createDownloadManager()
    }

    override fun getScheduler(): Scheduler? {
        return null
    }

}
