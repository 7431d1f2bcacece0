/*
 * Bridges a loader and the developer. A loader success is wrapped into an ad whose events go to
 * eventForwardListener, and ad events are relayed to the current listener. Readiness depends on
 * the stored bean's cache deadline.
 */
package com.td.core.base.composition

import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.base.ad.AdLoadListener
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.bean.AdBean
import com.td.core.base.load.BaseAdLoader

/**
 * 广告加载与事件转发的组合：加载器的结果生成广告对象，交给开发者的监听
 */
abstract class AdComposition<Bean : AdBean, EL : BaseAdEventListener, A : Ad<EL>, AL> :
    BaseAdLoader.LoaderLoadListener<Bean>, BaseAdEventListener
        where AL : AdLoadListener<A>, AL : BaseAdEventListener {

    abstract val loader: BaseAdLoader<Bean, *, *>

    /**
     * 广告对象的事件监听
     */
    abstract val eventForwardListener: EL

    abstract fun createAd(bean: Bean): A

    private var currentListener: AL? = null
    private var currentAd: A? = null
    private var currentBean: Bean? = null

    val listener: AL?
        get() = currentListener

    fun setListener(listener: AL) {
        currentListener = listener
    }

    fun load() {
        loader.loadAd()
    }

    /**
     * 已加载且未过期
     */
    val isReady: Boolean
        get() = currentAd != null && !isInvalid()

    /**
     * 没有广告、广告已展示或已过缓存时间
     */
    fun isInvalid(): Boolean = (currentBean?.cacheEndTime ?: 0L) <= System.currentTimeMillis()

    fun getAd(): A? = currentAd

    /**
     * 展示过的广告作废：不再 ready，直到重新加载
     */
    protected fun spend() {
        // Only the bean is cleared, so getAd still returns the shown ad while isInvalid turns true
        // through the 0 fallback.
        currentBean = null
    }

    open fun destroy() {
        // Clearing the listener stops later loader results and events from reaching the developer.
        currentAd = null
        currentBean = null
        currentListener = null
    }

    override fun onLoaderLoadSuccess(ad: Bean) {
        val created = createAd(ad)
        // The ad gets its listener before the developer receives it.
        created.setListener(eventForwardListener)
        // Replaces any previous bean and ad.
        currentBean = ad
        currentAd = created
        currentListener?.onAdLoaded(created)
    }

    // msg is dropped; only the error code reaches the listener.
    override fun onLoaderLoadFail(msg: String, error: TDError) {
        currentListener?.onError(error)
    }

    override fun onAdShowed() {
        currentListener?.onAdShowed()
    }

    override fun onAdDismissed() {
        currentListener?.onAdDismissed()
    }

    override fun onAdClicked() {
        currentListener?.onAdClicked()
    }
}
