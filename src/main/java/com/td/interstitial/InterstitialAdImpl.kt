/*
 * Public interstitial handle. show hands this instance to the video or HTML activity through a
 * static field. Every event passes through ListenerProxy, which reports it before forwarding to
 * the developer's listener when one is set.
 */
package com.td.interstitial

import android.content.Intent
import com.td.core.TDError
import com.td.core.base.ad.AdEventProxy
import com.td.core.cache.entity.TDInterstitialBean
import com.td.core.context.AppContext
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialConfig
import com.td.out.TDInterstitialEventListener

class InterstitialAdImpl(private val bean: TDInterstitialBean, config: TDInterstitialConfig) : TDInterstitial {
    /**
     * Also returned by eventListener, so code holding it reports through the same proxy that
     * setListener updates.
     */
    private val listenerProxy = ListenerProxy(bean)

    fun adBean(): TDInterstitialBean = bean

    fun eventListener(): TDInterstitialEventListener = listenerProxy

    override fun setListener(listener: TDInterstitialEventListener) {
        listenerProxy.listener = listener
    }

    @Deprecated("Always return true once you obtain the TDInterstitial instance.")
    override fun isReady(): Boolean = true

    /**
     * 视频素材用视频页展示，其他用 HTML 页
     */
    override fun show() {
        val context = AppContext.getContext()
        val activity = if (bean.isVideoCreative) {
            // The instance is passed through a static field rather than the Intent; a later show
            // overwrites it.
            TDInterstitialVideoActivity.staticInterstitialAdImpl = this
            TDInterstitialVideoActivity::class.java
        } else {
            TDInterstitialImageActivity.staticInterstitialAdImpl = this
            TDInterstitialImageActivity::class.java
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as an application context.
        context.startActivity(
            Intent(context, activity).putExtra("unit_id", bean.unitId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private class ListenerProxy(bean: TDInterstitialBean) :
        AdEventProxy(bean, InterstitialLoader.InterstitialDao), TDInterstitialEventListener {
        var listener: TDInterstitialEventListener? = null

        /**
         * The show event goes through reportShown from AdEventProxy rather than report.
         */
        override fun onAdShowed() {
            reportShown()
            listener?.onAdShowed()
        }

        override fun onAdDismissed() {
            report("DISMISS")
            listener?.onAdDismissed()
        }

        override fun onAdClicked() {
            report("CLICK")
            listener?.onAdClicked()
        }

        override fun onAdShowedFail(error: TDError) {
            report("SHOW_FAIL")
            listener?.onAdShowedFail(error)
        }
    }
}
