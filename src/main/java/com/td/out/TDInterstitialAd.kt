/*
 * Loads and shows an interstitial through the AdComposition base, acting as its own loader and
 * event listener, and builds each ad as an InterstitialAdImpl.
 */
package com.td.out

import com.td.core.TDError
import com.td.core.base.composition.AdComposition
import com.td.core.cache.entity.TDInterstitialBean
import com.td.interstitial.InterstitialAdImpl
import com.td.interstitial.InterstitialLoader

class TDInterstitialAd(
    unitId: String,
    private val config: TDInterstitialConfig,

    ) : AdComposition<TDInterstitialBean, TDInterstitialEventListener, TDInterstitial, TDInterstitialAdListener>(),
    TDInterstitialEventListener {

    override val loader: InterstitialLoader =
        InterstitialLoader(unitId, config, this, true)
    override val eventForwardListener: TDInterstitialAd = this
    override fun createAd(bean: TDInterstitialBean): TDInterstitial {
        return InterstitialAdImpl(bean, config)
    }

    override fun onAdShowedFail(error: TDError) {
        // The error is dropped when no listener is set.
        listener?.onAdShowedFail(error)
    }

    /**
     * The checks run in order: no ad reports AD_IS_LOADING, an invalid ad reports AD_IS_INVALID,
     * and spend is called only after ad.show() returns.
     */
    fun show() {
        val ad = getAd()
        if (ad == null) {
            onAdShowedFail(TDError.AD_IS_LOADING)
            return
        }
        if (isInvalid()) {
            onAdShowedFail(TDError.AD_IS_INVALID)
            return
        }
        ad.show()
        spend()
    }
}
