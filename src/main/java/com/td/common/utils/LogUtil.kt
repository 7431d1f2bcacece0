/*
 * Routes all SDK logging through android.util.Log under one tag; w and e print whatever the flag
 * says.
 */
package com.td.common.utils

import android.util.Log

/**
 * SDK 日志；d/i 只在 debug 模式（TDConfig.debug）下输出
 */
object LogUtil {
    private const val TAG = "TDSDK"

    /**
     * Volatile because TDSDK.init writes it while background callbacks read it.
     */
    @Volatile
    var debug = false

    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        if (debug) Log.i(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
