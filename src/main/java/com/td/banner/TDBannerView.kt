/*
 * Hosts one banner creative, either video or HTML, and reports to the listener proxy when the
 * banner first becomes visible on screen while the app is in the foreground. bindAd records the
 * request, starts the visibility poll, sizes the view, then either refreshes the current creative
 * in place or destroys it and builds a new one. The poll runs as main-thread handler messages, one
 * per second, and stops on visibility, timeout, detach or removal. Video events from the active
 * creative's controller are forwarded to videoListener.
 */
package com.td.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.banner.creative.html.BannerHtmlView
import com.td.banner.creative.video.VideoBannerCreative
import com.td.common.ext.isVisibleOnScreen
import com.td.common.utils.ChildViewUtils
import com.td.common.utils.LogUtil
import com.td.common.view.CommonRadiusView
import com.td.core.cache.entity.TDBannerBean
import com.td.core.context.AppContextHolder
import com.td.core.video.VideoController2
import com.td.out.VideoListener
import java.util.concurrent.atomic.AtomicInteger

class TDBannerView(context: Context, private val unitId: String, private val listenerProxy: AdListenerProxy) :
    CommonRadiusView(com.td.common.utils.DensityUtil.dpToPx(context, 2f), context), Handler.Callback,
    VideoListener {
    /**
     * Bound to the main looper with this view as callback, so every poll message lands in
     * handleMessage on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val checkIntervalMs: Long = 1000
    private val maxCheckCount = 600
    private val checkCount: AtomicInteger = AtomicInteger(0)
    private var requestId: String? = null
    private var firstShown = false
    /**
     * Set while a poll chain is pending so that attach and bindAd together never start two chains.
     */
    private var checkScheduled = false
    private var currentCreative: BannerCreative? = null

    internal var videoListener: VideoListener? = null

    /**
     * Returns null when a video bean lacks its VAST data or linear element; the HTML creative gets
     * a callback that removes this whole banner from its parent.
     */
    private fun createCreative(bean: TDBannerBean): BannerCreative? {
        val creative: BannerCreative = if (bean.isVideoCreative) {
            val vast = bean.vastBean
            val linear = vast?.getLinear()
            if (vast == null || linear == null) {
                LogUtil.e("vast or linear is null, it shouldn't happen. vast: $vast")
                return null
            }
            VideoBannerCreative(
                context,
                bean,
                vast,
                linear,
                listenerProxy
            )
        } else {
            BannerHtmlView(
                context,
                bean.adUnitWidth,
                bean.adUnitHeight,
                listenerProxy
            ) { removeFromParent() }
        }
        // Both creative kinds report video events here, and this view forwards them to
        // videoListener.
        creative.videoController.setVideoEventListener(this@TDBannerView)
        return creative
    }

    private fun applyLayoutSize(bean: TDBannerBean) {
        // Keeps any params the parent already assigned and only overrides width and height,
        // converting the bean's dp sizes to pixels.
        val params = layoutParams ?: RelativeLayout.LayoutParams(-1, -1)
        params.width = com.td.core.utils.AdValueUtils.dpToPx(bean.adUnitWidth)
        params.height = com.td.core.utils.AdValueUtils.dpToPx(bean.adUnitHeight)
        layoutParams = params
    }

    /**
     * Dropping all pending messages ends the poll chain, and clearing the flag lets a later attach
     * or bindAd start a fresh one.
     */
    private fun resetCheckState() {
        checkScheduled = false
        checkCount.set(0)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Clearing videoListener first stops video callbacks from reaching the host after removal.
     */
    fun removeFromParent() {
        videoListener = null
        resetCheckState()
        val myParent = parent
        if (myParent != null) {
            (myParent as ViewGroup).removeView(this)
        }
    }

    /**
     * Falls back to a no-op controller, so callers such as handleMessage need no null check when
     * no creative is bound.
     */
    val videoController: VideoController2
        get() = currentCreative?.videoController ?: VideoController2.NoOpVideoController

    // Polls visibility until the banner is shown or the check limit is reached.
    override fun handleMessage(msg: Message): Boolean {
        // The count is read before incrementing, so reads 0 through 600 keep polling and the read
        // of 601 reports not fully shown, about 601 seconds after the first immediate check.
        if (checkCount.getAndIncrement() > maxCheckCount) {
            listenerProxy.onAdNotFullyShow()
            resetCheckState()
            return true
        }
        if (isVisibleEnough()) {
            if (firstShown.not()) {
                LogUtil.d("banner首次可见了，需要走展示之后的上报以及回调流程, placementId: $unitId requestId: $requestId")
                firstShown = true
                listenerProxy.onAdShowed()
                // The creative plays from the start once the banner is actually seen.
                videoController.replay()
                resetCheckState()
            } else {
                // Reached when the banner becomes visible again after a show already counted for
                // this request, for example after being detached and reattached.
                listenerProxy.onAdNotFirstTimeShown()
                resetCheckState()
            }
        } else {
            // Not visible yet, so the check is queued again one interval later.
            handler.sendEmptyMessageDelayed(0, checkIntervalMs)
        }
        return true
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("banner attach")
        scheduleCheck()
    }

    /**
     * Stops polling while off-window; onAttachedToWindow restarts it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("banner detach")
        resetCheckState()
        listenerProxy.onAdDetachedFromWindow()
    }

    override fun onVideoEnd() {
        videoListener?.onVideoEnd()
    }

    override fun onVideoMute(isMute: Boolean) {
        videoListener?.onVideoMute(isMute)
    }

    override fun onVideoPause() {
        videoListener?.onVideoPause()
    }

    override fun onVideoResume() {
        videoListener?.onVideoResume()
    }

    override fun onVideoStart(replay: Boolean) {
        videoListener?.onVideoStart(replay)
    }

    fun bindAd(adBean: TDBannerBean) {
        requestId = adBean.id
        // Clearing firstShown makes the next visible poll count as a new show for this request.
        firstShown = false
        // If a chain is already pending, the counter is not reset and the new request shares the
        // remaining checks.
        scheduleCheck()
        applyLayoutSize(adBean)

        val oldCreative = currentCreative
        if (canRefreshInPlace(oldCreative, adBean)) {
            oldCreative?.load(adBean)
            return
        }
        // Detaching the listener before destroy keeps late events from the old creative from being
        // forwarded.
        oldCreative?.videoController?.setVideoEventListener(null)
        oldCreative?.view?.let { ChildViewUtils.removeFromParent(it) }
        oldCreative?.destroy()
        // If this returns null, currentCreative becomes null and videoController falls back to the
        // no-op controller.
        val newCreative = createCreative(adBean)
        newCreative?.let {
            it.load(adBean)
            addView(it.view, ViewGroup.LayoutParams(-1, -1))
        }
        currentCreative = newCreative
    }

    private fun scheduleCheck() {
        if (checkScheduled) {
            return
        }
        checkScheduled = true
        handler.sendEmptyMessage(0)
    }

    /**
     * In-place refresh needs an existing creative of the same kind as the new bean, video with
     * video or HTML with HTML, and that creative must allow it.
     */
    private fun canRefreshInPlace(creative: BannerCreative?, bean: TDBannerBean): Boolean {
        if (creative == null) {
            return false
        }
        return when {
            creative.creativeType == CreativeType.Video && bean.isVideoCreative && creative.canRefreshInPlace -> {
                true
            }

            creative.creativeType == CreativeType.Html && !bean.isVideoCreative && creative.canRefreshInPlace -> true
            else -> false
        }
    }

    fun isVisibleEnough(): Boolean {
        return AppContextHolder.isAppInForeground() && isVisibleOnScreen()
    }
}
