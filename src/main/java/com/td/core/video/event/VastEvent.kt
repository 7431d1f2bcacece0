/*
 * Pings the URLs listed under each event name in the linear tracking map; names with no entry send
 * nothing. Clearing sentQuartiles on every start lets a replay send the quartiles again.
 */
package com.td.core.video.event

import com.td.core.http.HttpClient
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear
import com.td.core.video.VideoCreativeView

/**
 * 按 VAST 发送展示、四分位、暂停、静音、完成和点击的跟踪请求；四分位每次播放各一次
 */
class VastEvent(private val vast: VastBean, private val linear: VastLinear) : VideoEventListener {
    private val sentQuartiles = mutableSetOf<String>()

    private fun track(event: String) {
        linear.trackingEvents[event]?.forEach(HttpClient::ping)
    }

    override fun onVideoImpressed(view: VideoCreativeView) {
        vast.impressions.forEach(HttpClient::ping)
    }

    override fun onVideoStart(view: VideoCreativeView, replay: Boolean) {
        sentQuartiles.clear()
        track("start")
    }

    override fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) {
        val duration = linear.duration
        // With a zero or negative duration, every quartile check would pass at once, so progress
        // is ignored.
        if (duration <= 0) return
        // Quartile n fires once progress reaches n quarters of the duration. With duration 20 and
        // progress 10, 40 ≥ 20 and 40 ≥ 40 send firstQuartile and midpoint, but not thirdQuartile.
        // add returns false for names already sent.
        QUARTILES.forEachIndexed { index, event ->
            if (progress * 4 >= duration * (index + 1) && sentQuartiles.add(event)) track(event)
        }
    }

    override fun onVideoPause(view: VideoCreativeView) = track("pause")

    override fun onVideoResume(view: VideoCreativeView) = track("resume")

    override fun onVideoMute(view: VideoCreativeView, mute: Boolean) = track(if (mute) "mute" else "unmute")

    override fun onVideoEnd(view: VideoCreativeView) = track("complete")

    override fun onVideoClicked(view: VideoCreativeView) {
        linear.clickTrackings.forEach(HttpClient::ping)
    }

    private companion object {
        val QUARTILES = listOf("firstQuartile", "midpoint", "thirdQuartile")
    }
}
