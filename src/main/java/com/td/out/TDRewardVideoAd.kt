/*
 * Wraps loading and showing of a reward video. The loader reports back to this object, and
 * createAd turns each loaded bean into a RewardVideoAd with the same config. The reward and
 * show-failure events go through the overrides below, which relay them to the optional listener.
 * show() must come after a successful load: with no ad it fails with AD_IS_LOADING, when
 * isInvalid() is true it fails with AD_IS_INVALID, and otherwise it shows the ad and then calls
 * spend().
 */
package com.td.out

import com.td.core.TDError
import com.td.core.base.composition.AdComposition
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.rewardvideo.RewardVideoAd
import com.td.rewardvideo.RewardVideoLoader

class TDRewardVideoAd(
    unitId: String,
    private val config: TDRewardVideoConfig
) : AdComposition<TDRewardVideoBean, TDRewardVideoEventListener, TDRewardVideo, TDRewardVideoAdListener>(),
    TDRewardVideoEventListener {

    /**
     * The loader gets this object as its callback and true as its last flag. The deprecated
     * TDRewardVideo.load passes false.
     */
    override val loader: RewardVideoLoader = RewardVideoLoader(unitId, config, this, true)

    /**
     * Points event forwarding at this object, so ad events pass through the overrides below before
     * reaching listener.
     */
    override val eventForwardListener: TDRewardVideoAd = this

    override fun createAd(bean: TDRewardVideoBean): TDRewardVideo {
        return RewardVideoAd(bean, config)
    }

    override fun onRewardedSuccess(rewardItem: TDRewardItem) {
        // listener is nullable, so an event that arrives before any listener is set is dropped.
        listener?.onRewardedSuccess(rewardItem)
    }

    override fun onRewardedFail() {
        listener?.onRewardedFail()
    }

    override fun onAdShowedFail(error: TDError) {
        listener?.onAdShowedFail(error)
    }

    fun show() {
        val ad = getAd()
        if (ad == null) {
            // A missing ad is checked first, so it is reported as loading even before validity is
            // considered.
            onAdShowedFail(TDError.AD_IS_LOADING)
            return
        }
        if (isInvalid()) {
            onAdShowedFail(TDError.AD_IS_INVALID)
            return
        }
        ad.show()
        // spend() runs only after ad.show() returns, and only on the path where both checks
        // passed.
        spend()
    }
}
