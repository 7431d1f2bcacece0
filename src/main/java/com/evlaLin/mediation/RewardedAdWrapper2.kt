/*
 * Wraps one rewarded ad. loadWithConfig requests an ad through RewardedLoadCallback. setName
 * records a label and shows the held ad with its listeners attached. Paid events store the revenue
 * in score, and the reward callback later reports label, adUnitId and that score through config.
 * load() drops the held ad.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class RewardedAdWrapper2 : FullScreenAdBase() {
    var rewardedAd: RewardedAd? = null
    var adUnitId: String = ""

    override fun setName(name: String) {
        label = name
        val context = SdkBootstrap.activityRef.get()
        // Showing needs both a held ad and a live activity. If either is missing, the error for
        // code 10000003 goes to config instead.
        if (isReady() && context != null) {
            // Listeners are attached before show so that events from the shown ad reach this
            // wrapper.
            rewardedAd?.setOnPaidEventListener { adValue -> handlePaidEvent(this, adValue) }
            rewardedAd?.fullScreenContentCallback = FullScreenCallback(this)
            rewardedAd?.show(context) { rewardItem -> handleReward(this, rewardItem) }
        } else {
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
        }
    }

    override fun isReady(): Boolean = rewardedAd != null

    override fun loadWithConfig(adUnitId: String, callback: AdLoadCallback) {
        val context = SdkBootstrap.activityRef.get()
        if (context != null) {
            RewardedAd.load(
                context,
                adUnitId,
                AdRequest.Builder().build(),
                RewardedLoadCallback(this)
            )
            // The callback argument fires as soon as the load request is issued, not when the ad
            // arrives, because RewardedLoadCallback receives the actual load result.
            callback.onAdEvent()
        } else {
            val adErrorCode = AdErrorCode.fromCode(30000001)
            // Without an activity, the failure goes to config rather than to the callback
            // argument, with 0 as the elapsed time.
            config?.onAdEvent(
                adErrorCode.message,
                adErrorCode.code,
                0
            )
        }
    }

    override fun load() {
        rewardedAd = null
    }

    companion object {
        private fun handleReward(wrapper: RewardedAdWrapper2, rewardItem: RewardItem) {
            // The revenue reported is whatever score the last paid event stored. If no paid event
            // came first, the earlier score value is sent.
            wrapper.loaded = true
            val callback = wrapper.config
            callback?.reportRevenue(wrapper.label, wrapper.adUnitId, wrapper.score)
        }

        private fun handlePaidEvent(wrapper: RewardedAdWrapper2, adValue: AdValue) {
            // Converts micros to whole units, so 1,500,000 micros becomes 1.5.
            wrapper.score = adValue.valueMicros.toDouble() / 1000000.0
            Logger2.logDebug(
                StringDecryptor.decrypt("", "") + wrapper.score
            )
            AdsManager.logAdRevenue(adValue)
            AdRevenueTracker.reportAdMobRevenue(
                StringDecryptor.decrypt("", ""),
                wrapper.name ?: "",
                adValue,
                wrapper.rewardedAd?.responseInfo?.loadedAdapterResponseInfo,
                wrapper.rewardedAd?.responseInfo?.responseExtras
            )
        }
    }
}
