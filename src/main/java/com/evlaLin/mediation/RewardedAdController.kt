/*
 * Wraps a LevelPlay rewarded ad as a FullScreenAdBase. loadWithConfig builds and loads the ad on
 * the main thread, isReady asks LevelPlay whether the ad is ready, and setName stores the label
 * and shows the ad when it is ready. Outcomes are reported through config.onAdEvent. An impression
 * is kept only when its auction id equals auctionId.
 */
package com.evlaLin.mediation

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class RewardedAdController : FullScreenAdBase() {
    var rewardedAd: LevelPlayRewardedAd? = null
    var impressionData: LevelPlayImpressionData? = null
    var auctionId: String? = null

    /**
     * Does nothing; loading goes through loadWithConfig.
     */
    override fun load() {
    }

    override fun loadWithConfig(adId: String, callback: AdLoadCallback) {
        // Without a live activity no ad is created, and error code 30000001 is reported through
        // config instead.
        if (SdkBootstrap.activityRef.get() != null) {
            ThreadUtils.runOnMainThread {
                val rewarded = LevelPlayRewardedAd(adId)
                rewardedAd = rewarded
                rewarded.setImpressionDataListener(impressionListener)
                // The listener gets this controller so that ad callbacks can reach its fields and
                // config.
                rewarded.setListener(RewardedAdListener3(this))
                rewarded.loadAd()
                // Runs right after loadAd is called, before the load has finished.
                config?.onAdEvent()
            }
        } else {
            val error = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(error.message, error.code, 0)
        }
    }

    override fun isReady(): Boolean {
        return rewardedAd?.isAdReady() == true
    }

    override fun setName(name: String) {
        label = name
        if (isReady()) {
            val activity = SdkBootstrap.activityRef.get()
            // A ready ad with no live activity is neither shown nor reported.
            if (activity != null) {
                rewardedAd?.showAd(activity)
            }
        } else {
            // When the ad is not ready, the label and error 10000003 are reported instead of
            // showing anything.
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
        }
    }

    val impressionListener = LevelPlayImpressionDataListener { data ->
        if (data.auctionId == auctionId) {
            impressionData = data
            AdRevenueTracker.reportLevelPlayImpression(StringDecryptor.decrypt("", ""), data)
        }
    }
}
