/*
 * Receives the outcome of a rewarded ad load and records it on the shared RewardedAdWrapper2 that
 * FullScreenCallback also reads. Success stores the ad and a label on the wrapper, and failure
 * clears the stored ad. Either outcome is reported to the wrapper's config callback along with the
 * time since its loadTime.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallback(val state: RewardedAdWrapper2) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Logger2.logDebug(Logger2.sdkLogTag, loadAdError.message)
        // Clearing here ensures that a failed reload leaves no stale ad behind to be shown.
        this@RewardedLoadCallback.state.rewardedAd = null
        val callback: AdLoadCallback? = this@RewardedLoadCallback.state.config
        if (callback != null) {
            val code = loadAdError.code
            var str = loadAdError.message

            // The time since the load began is computed in milliseconds and then converted by
            // AbstractAdAdapter.toSeconds.
            val i = System.currentTimeMillis() - this@RewardedLoadCallback.state.loadTime
            callback.onAdEvent(str, code, AbstractAdAdapter.toSeconds(i))
        }
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        this@RewardedLoadCallback.state.rewardedAd = rewardedAd
        // A missing responseInfo or adapter class name becomes the empty string before it is
        // passed to AdsManager.setLabel.
        val mediationAdapterClassName = rewardedAd.responseInfo?.mediationAdapterClassName ?: ""
        this@RewardedLoadCallback.state.adUnitId = AdsManager.setLabel(mediationAdapterClassName)
        val callback: AdLoadCallback? = this@RewardedLoadCallback.state.config
        if (callback != null) {
            callback.onAdEvent(
                this@RewardedLoadCallback.state.adUnitId,
                AbstractAdAdapter.toSeconds(System.currentTimeMillis() - this@RewardedLoadCallback.state.loadTime)
            )
        }
    }
}
