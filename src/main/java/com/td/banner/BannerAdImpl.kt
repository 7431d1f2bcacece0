/*
 * Wraps a loaded banner bean as a TDBanner: the size comes from the bean, events pass through an
 * AdListenerProxy, and the view is built lazily with the bean bound.
 */
package com.td.banner

import com.td.core.base.ad.BaseAdEventListener
import com.td.core.cache.entity.TDBannerBean
import com.td.core.context.AppContext
import com.td.out.TDBanner
import com.td.out.TDBannerConfig

class BannerAdImpl(private val bean: TDBannerBean, config: TDBannerConfig) : TDBanner {
    private val listenerProxy = AdListenerProxy(bean)

    override val adView: TDBannerView by lazy {
        TDBannerView(AppContext.getContext(), bean.unitId, listenerProxy).apply { bindAd(bean) }
    }

    override val adWidth: Double
        get() = bean.adUnitWidth.toDouble()

    override val adHeight: Double
        get() = bean.adUnitHeight.toDouble()

    override fun setListener(listener: BaseAdEventListener) {
        listenerProxy.listener = listener
    }

    /**
     * Reading adView here builds the view first if it was never requested.
     */
    override fun destroy() {
        adView.removeFromParent()
    }
}
