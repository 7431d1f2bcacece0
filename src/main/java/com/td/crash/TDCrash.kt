/*
 * Callers check DEV_LOGGING themselves; debug always writes to Logcat through Log.d.
 */
package com.td.crash

import android.util.Log

/**
 * 崩溃上报模块的日志开关与日志
 */
object TDCrash {
    const val LOG_TAG = "TDCrash"

    @JvmField
    var DEV_LOGGING = false

    @JvmField
    val log = CrashLog()

    class CrashLog {
        fun debug(tag: String, msg: String) {
            Log.d(tag, msg)
        }
    }
}
