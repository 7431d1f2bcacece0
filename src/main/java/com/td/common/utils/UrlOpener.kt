/*
 * Starts an ACTION_VIEW intent for the URL with FLAG_ACTIVITY_NEW_TASK, which a non-Activity
 * context needs.
 */
package com.td.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 用系统浏览器等打开广告落地页
 */
object UrlOpener {
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            LogUtil.w("can not open $url: $e")
        }
    }
}
