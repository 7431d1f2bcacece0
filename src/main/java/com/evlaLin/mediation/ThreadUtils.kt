package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Thread utility for executing tasks on appropriate threads
 */
object ThreadUtils {
    private val executor = Runtime.getRuntime().availableProcessors().coerceAtLeast(5).let { poolSize ->
        ThreadPoolExecutor(
            poolSize,
            poolSize,
            30,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(128),
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Execute runnable on main (UI) thread
     * @param r Runnable to execute
     */
    @JvmStatic
    fun runOnMainThread(r: Runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            r.run()
        } else {
            mainHandler.post(r)
        }
    }
}
