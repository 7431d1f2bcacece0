/*
 * The probe and the callback run together in one task posted through TaskScheduler.postToMain, so
 * the callback always follows the probe.
 */
package com.td.common.tools

import android.content.Context
import android.webkit.WebSettings

/**
 * 检查 WebView 是否可用（系统 WebView 缺失或损坏时取 UA 会抛异常），结果在主线程回调
 */
object WebViewChecker {
    fun check(context: Context, callback: (Boolean) -> Unit) {
        TaskScheduler.postToMain {
            val available = try {
                WebSettings.getDefaultUserAgent(context)
                true
            } catch (e: Throwable) {
                false
            }
            callback.invoke(available)
        }
    }
}
