/*
 * Runs tasks on four daemon threads named td-task, at once, after a delay or at a fixed rate, and
 * posts tasks to the main looper.
 */
package com.td.common.tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * SDK 的后台线程池与主线程投递
 */
object TaskScheduler {
    private val executor = ScheduledThreadPoolExecutor(4) { runnable ->
        Thread(runnable, "td-task").apply { isDaemon = true }
    }

    fun schedule(task: () -> Unit): Future<*> = executor.submit(task)

    fun schedule(task: () -> Unit, delayMs: Long): Future<*> =
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS)

    /**
     * For example, delay 0 and period 1000 runs at 0, 1000 and 2000 ms; a task that throws stops
     * later runs.
     */
    fun schedule(task: () -> Unit, delayMs: Long, periodMs: Long): Future<*> =
        executor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS)

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    fun postToMain(task: () -> Unit) {
        Handler(Looper.getMainLooper()).post(task)
    }
}
