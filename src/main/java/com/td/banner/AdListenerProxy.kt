/*
 * Reports every banner event through the AdEventProxy base using BannerDao; show, click and
 * dismiss are then forwarded to the host's listener, while repeat shows, partial shows and
 * detaches are only reported.
 */
package com.td.banner

import com.td.core.base.ad.AdEventProxy
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.cache.entity.TDBannerBean

/**
 * banner 事件：上报后交给开发者的监听
 */
class AdListenerProxy(bean: TDBannerBean) : AdEventProxy(bean, BannerLoader.BannerDao), BaseAdEventListener {
    /**
     * Set by BannerAdImpl.setListener; while it is null, events are only reported.
     */
    var listener: BaseAdEventListener? = null

    override fun onAdShowed() {
        reportShown()
        listener?.onAdShowed()
    }

    fun onAdNotFirstTimeShown() {
        report("SHOW_AGAIN")
    }

    fun onAdNotFullyShow() {
        report("NOT_FULLY_SHOWN")
    }

    fun onAdDetachedFromWindow() {
        report("DETACHED")
    }

    override fun onAdClicked() {
        report("CLICK")
        listener?.onAdClicked()
    }

    override fun onAdDismissed() {
        report("DISMISS")
        listener?.onAdDismissed()
    }
}
