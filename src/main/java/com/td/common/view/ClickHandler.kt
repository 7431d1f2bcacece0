/*
 * The default click action passes the URL to UrlOpener; subclasses may override handle.
 */
package com.td.common.view

import android.content.Context
import com.td.common.utils.UrlOpener

/**
 * 处理广告点击：打开落地页
 */
open class ClickHandler {
    open fun handle(context: Context, url: String) {
        UrlOpener.openUrl(context, url)
    }
}
