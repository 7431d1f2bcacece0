/*
 * Wraps an AppLovin MaxRewardedAd for the mediation layer. loadWithConfig creates the ad for the
 * wrapper's name, attaches the event and revenue listeners and starts loading on the main thread.
 * isReady reports whether a loaded ad exists, and setName stores the label and then shows the ad
 * on the current activity. Failures go to the config callback as AdErrorCode values rather than
 * being thrown, and load destroys the current ad and clears the reference.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class RewardedAdWrapper : FullScreenAdBase() {
    var rewardedAd: MaxRewardedAd? = null

    /**
     * Shows the ad only when the activity is present, not finishing, not destroyed, and the ad is
     * ready. Otherwise it reports 10000003 to config when the ad is not ready, or 30000001 when
     * there is no usable activity.
     */
    override fun setName(value: String) {
        label = value
        val activity = SdkBootstrap.activityRef.get()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            if (isReady()) {
                val ad = rewardedAd
                if (ad != null) {
                    ad.showAd(activity)
                    return
                }
            } else {
                val callback = config
                if (callback != null) {
                    callback.onAdEvent(label, AdErrorCode.fromCode(10000003))
                }
            }
        } else {
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            val callback = config
            if (callback != null) {
                callback.onAdEvent(label, AdErrorCode.fromCode(30000001))
            }
        }
    }

    /**
     * Returns false while no ad is assigned, for example after load or before loadWithConfig.
     */
    override fun isReady(): Boolean {
        val ad = rewardedAd
        return ad != null && ad.isReady
    }

    /**
     * Destroys the current ad and drops the reference, so isReady stays false until loadWithConfig
     * runs again.
     */
    override fun load() {
        this.rewardedAd?.destroy()
        this.rewardedAd = null
    }

    /**
     * Needs a live activity reference. Without one it creates no ad and reports 30000001 through
     * this.config, with 0 as the third argument.
     */
    override fun loadWithConfig(id: String, config: AdLoadCallback) {
        val activity = SdkBootstrap.activityRef.get()
        if (activity != null) {
            val ad = MaxRewardedAd.getInstance(name)
            this.rewardedAd = ad
            ad?.setExtraParameter(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
            )
            this.rewardedAd?.setListener(RewardedAdListener2(this))
            this.rewardedAd?.setRevenueListener { onRevenuePaid(this, it) }
            // The load is posted after both listeners are attached, so the load events and revenue
            // reach this wrapper.
            ThreadUtils.runOnMainThread { reloadAd(this) }
        } else {
            val errorCode = AdErrorCode.fromCode(30000001)
            val callback = this.config
            if (callback != null) {
                callback.onAdEvent(errorCode.message, errorCode.code, 0)
            }
        }
    }

    companion object {
        /**
         * Stores the ad's revenue as this wrapper's score and forwards the ad to both revenue
         * trackers.
         */
        private fun onRevenuePaid(wrapper: RewardedAdWrapper, ad: MaxAd) {
            wrapper.score = ad.revenue
            MediationManager.trackAdRevenue(ad)
            AdRevenueTracker.reportMaxAdRevenue(
                StringDecryptor.decrypt("", ""),
                ad
            )
        }

        /**
         * Notifies config after starting the load, and does so whether or not an ad was assigned.
         */
        private fun reloadAd(wrapper: RewardedAdWrapper) {
            val ad = wrapper.rewardedAd
            if (ad != null) {
                ad.loadAd()
            }
            val callback = wrapper.config
            if (callback != null) {
                callback.onAdEvent()
            }
        }
    }
}
