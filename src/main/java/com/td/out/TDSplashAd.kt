/*
 * Splash counterpart of TDRewardVideoAd. The loader gets this object as its callback and true as
 * its last flag, createAd wraps each loaded bean in a SplashAd, and show failures are relayed to
 * the optional listener. show adds the loaded ad's view to a container supplied by the caller.
 */
package com.td.out

import android.view.ViewGroup
import com.td.core.TDError
import com.td.core.base.composition.AdComposition
import com.td.core.cache.entity.TDSplashBean
import com.td.splash.SplashAd
import com.td.splash.SplashLoader

class TDSplashAd(
    private val unitId: String,
    private val config: TDSplashConfig
) : AdComposition<TDSplashBean, TDSplashEventListener, TDSplash, TDSplashAdListener>(),
    TDSplashEventListener {
    override val loader = SplashLoader(unitId, config, this, true)

    override val eventForwardListener: TDSplashAd = this

    override fun createAd(bean: TDSplashBean): TDSplash {
        return SplashAd(bean, config)
    }

    override fun onAdShowedFail(error: TDError) {
        listener?.onAdShowedFail(error)
    }

    /**
     * The default layout params use -1 for both sides, which is
     * ViewGroup.LayoutParams.MATCH_PARENT, so the ad fills the container.
     */
    @JvmOverloads
    fun show(container: ViewGroup, lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)) {
        val ad = getAd()
        if (ad == null) {
            onAdShowedFail(TDError.AD_IS_LOADING)
            return
        }
        // Unlike TDRewardVideoAd.show, this path makes no isInvalid() check and no spend() call.
        container.addView(ad.getAdView(), lp)
    }
}
