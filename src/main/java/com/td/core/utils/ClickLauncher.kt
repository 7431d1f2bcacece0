/*
 * The CLICK report goes out before the URL check, so a click is reported even when nothing opens.
 */
package com.td.core.utils

import android.app.Activity
import com.td.common.utils.LogUtil
import com.td.common.view.ClickHandler
import com.td.core.base.bean.AdBean
import com.td.core.base.bean.BaseBean
import com.td.core.track.TrackReporter

/**
 * 打开广告的点击地址（VAST 的 ClickThrough）并上报
 */
object ClickLauncher {
    fun launch(handler: ClickHandler, activity: Activity, bean: AdBean) {
        TrackReporter.report("CLICK", bean)
        // Only a BaseBean with a parsed VAST linear has a click URL; any other bean just logs a
        // warning.
        val url = (bean as? BaseBean)?.vastBean?.linear?.clickUrl
        if (url.isNullOrBlank()) {
            LogUtil.w("ad ${bean.id} has no click url")
            return
        }
        handler.handle(activity, url)
    }
}
