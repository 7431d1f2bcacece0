/*
 * Loads a native ad through the AdComposition base and exposes binding and template rendering for
 * it. The instance is its own loader listener and event forward target. Both no-ad paths report
 * through onRenderFail, which reaches the listener only if one is set.
 */
package com.td.out

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.core.TDError
import com.td.core.base.composition.AdComposition
import com.td.core.cache.entity.TDNativeBean
import com.td.nativead.NativeAdImpl
import com.td.nativead.NativeLoader
import com.td.nativead.TDNativeView

class TDNativeAd(
    unitId: String,
    private val config: TDNativeConfig
) : AdComposition<TDNativeBean, TDNativeEventListener, TDNative, TDNativeAdListener>(),
    TDNativeEventListener {
    /**
     * Copied from config.nativeType at construction; nativeType is a val, so the two stay equal.
     */
    val renderType: TDNativeConfig.NativeType = config.nativeType

    override val loader: NativeLoader =
        NativeLoader(unitId, config, this, true)
    override val eventForwardListener: TDNativeAd = this

    override fun createAd(bean: TDNativeBean): TDNative {
        return NativeAdImpl(bean, config)
    }

    /**
     * Binds the views of the loaded native ad for click interaction.
     * Reports AD_IS_LOADING through onRenderFail when no ad is loaded yet.
     */
   fun bindViewsForInteraction(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View
    ): Boolean {
        val ad = getAd()
        if (ad == null) {
            onRenderFail(TDError.AD_IS_LOADING)
            return false
        }
        return ad.bindViewsForInteraction(container, creativeViews, dislikeView)
    }

    /**
     * The loaded ad is destroyed before the base composition; with no ad, only the base is
     * destroyed.
     */
    override fun destroy() {
        getAd()?.destroy()
        super.destroy()
    }

    override fun onRenderSuccess(view: TDNativeView) {
        listener?.onRenderSuccess(view)
    }

    override fun onRenderFail(error: TDError) {
        listener?.onRenderFail(error)
    }

    /**
     * Uses the same guard as bindViewsForInteraction but returns nothing, so a missing ad shows up
     * only through onRenderFail.
     */
    fun renderForTemplate(context: Context) {
        val ad = getAd()
        if (ad == null) {
            onRenderFail(TDError.AD_IS_LOADING)
            return
        }
        ad.renderForTemplate(context)
    }
}
