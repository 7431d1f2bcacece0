/*
 * Hosts a banner ad as a FrameLayout and hands all loading and event logic to a
 * BannerAdComposition. The view passes itself to the composition both as loader listener and as ad
 * event listener, and each callback it receives is forwarded straight back to the composition. The
 * composition also gets a reference to beforeAdLoaded, which swaps the ad's view into this layout.
 */
package com.td.out

import android.content.Context
import android.widget.FrameLayout
import com.td.banner.BannerAdComposition
import com.td.common.utils.ChildViewUtils
import com.td.core.TDError
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDBannerBean

class TDBannerAdView(
    context: Context,
    private val unitId: String,
    config: TDBannerConfig
) : FrameLayout(context),
    BaseAdLoader.LoaderLoadListener<TDBannerBean>, BaseAdEventListener {

    private val composition =
        BannerAdComposition(unitId, config, ::beforeAdLoaded, this, this)

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Clears any earlier banner, then detaches the ad view from its previous parent, because
     * addView throws IllegalStateException for a child that already has one.
     */
    internal fun beforeAdLoaded(td: TDBanner) {
        removeAllViews()
        ChildViewUtils.removeFromParent(td.adView)
        addView(td.adView)
    }

    override fun onLoaderLoadSuccess(bean: TDBannerBean) {
        composition.onLoaderLoadSuccess(bean)
    }

    override fun onLoaderLoadFail(what: String, error: TDError) {
        composition.onLoaderLoadFail(what, error)
    }



    /**
     * 设置加载事件监听
     */
    fun setListener(listener: TDBannerAdListener) {
        composition.setListener(listener)
    }

    /**
     * 广告加载
     */
    fun load() {
        composition.load()
    }

    /**
     * 判断是否可展示广告
     *
     * Check if the ad is ready
     */
    fun isReady(): Boolean {
        return composition.isReady
    }



    /**
     * The loaded ad, if there is one, is destroyed before the composition; with no ad, only the
     * composition is destroyed.
     */
    fun destroy() {
        composition.getAd()?.destroy()
        composition.destroy()
    }

    override fun onAdShowed() {
        composition.onAdShowed()
    }

    override fun onAdDismissed() {
      composition.onAdDismissed()
    }

    override fun onAdClicked() {
       composition.onAdClicked()
    }
}
