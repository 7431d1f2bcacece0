/*
 * Exposes a loaded splash bean as TDSplash and builds its splash view lazily from the application
 * context on the first getAdView call. ListenerProxy reports each event for the bean and forwards
 * it to the app's listener, if one is set.
 */
package com.td.splash

import com.td.core.TDError
import com.td.core.base.ad.AdEventProxy
import com.td.core.cache.entity.TDSplashBean
import com.td.core.context.AppContext
import com.td.out.TDSplash
import com.td.out.TDSplashConfig
import com.td.out.TDSplashEventListener

class SplashAd(val adBean: TDSplashBean, config: TDSplashConfig) : TDSplash {
    val listenerProxy = ListenerProxy(adBean)

    /**
     * Lazy, so the view is built only when it is first requested.
     */
    private val splashView: TDSplashView by lazy { TDSplashView(AppContext.getContext(), this) }

    override fun setListener(listener: TDSplashEventListener) {
        listenerProxy.listener = listener
    }

    @Deprecated("DO NOT invoke this method directly. This is for internal use only. ")
    override fun getAdView(): TDSplashView = splashView

    class ListenerProxy(bean: TDSplashBean) : AdEventProxy(bean, SplashLoader.SplashDao), TDSplashEventListener {
        var listener: TDSplashEventListener? = null

        override fun onAdShowed() {
            reportShown()
            listener?.onAdShowed()
        }

        /**
         * Not an override, so this event is only reported and nothing reaches the app's listener.
         */
        fun onAdNotFullyShow() {
            report("NOT_FULLY_SHOWN")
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
