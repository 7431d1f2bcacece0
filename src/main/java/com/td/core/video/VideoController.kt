/*
 * Adds overlay and end-card control; callers treat a false result from showEndCard as meaning
 * there is no end card.
 */
package com.td.core.video

/**
 * 视频广告视图的控制：叠加层与结束卡片
 */
interface VideoController : VideoController2 {
    fun hideAllOverlays()

    fun showAllOverlays()

    fun hideEndCard()

    fun showEndCard(): Boolean

    fun onReady()
}
