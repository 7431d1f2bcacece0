/*
 * Each method reports to the tracker, then forwards to the listener if one is set.
 * onAdNotFirstTimeShow and onAdNotFullyShow only report, and onRenderSuccess only forwards.
 */
package com.td.nativead

import com.td.core.TDError
import com.td.core.base.ad.AdEventProxy
import com.td.core.cache.entity.TDNativeBean
import com.td.out.TDNativeEventListener

/**
 * 原生广告事件：上报后交给开发者的监听
 */
class NativeAdListenerProxy(bean: TDNativeBean) : AdEventProxy(bean, NativeLoader.NativeDao) {
    var listener: TDNativeEventListener? = null

    fun onAdShowed() {
        // Shown events go through reportShown rather than report.
        reportShown()
        listener?.onAdShowed()
    }

    fun onAdNotFirstTimeShow() {
        report("SHOW_AGAIN")
    }

    fun onAdNotFullyShow() {
        report("NOT_FULLY_SHOWN")
    }

    fun onAdClicked() {
        report("CLICK")
        listener?.onAdClicked()
    }

    fun onAdDismissed() {
        report("DISMISS")
        listener?.onAdDismissed()
    }

    fun onRenderSuccess(view: TDNativeView) {
        listener?.onRenderSuccess(view)
    }

    fun onRenderFail(error: TDError) {
        report("RENDER_FAIL")
        listener?.onRenderFail(error)
    }
}
