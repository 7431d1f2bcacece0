/*
 * AdComposition implements this interface to forward each event to the developer's listener.
 */
package com.td.core.base.ad

/**
 * 广告展示、关闭、点击事件
 */
interface BaseAdEventListener {
    fun onAdShowed()

    fun onAdDismissed()

    fun onAdClicked()
}
