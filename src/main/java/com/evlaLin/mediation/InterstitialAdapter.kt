/*
 * Wraps a MaxInterstitialAd for the mediation layer. loadWithConfig builds the ad, attaches the
 * event listener and revenue callback, then starts loading on the main thread. setName shows the
 * ad once it is ready, and load destroys it. All of these share the interstitialAd field.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class InterstitialAdapter : NativeAdBase() {
    var interstitialAd: MaxInterstitialAd? = null

    override fun loadWithConfig(adUnit: String, callback: AdLoadCallback) {
        // Without a live activity no ad is built, and config gets error 30000001 with 0 as the
        // third argument.
        if (SdkBootstrap.activityRef.get() != null) {
            interstitialAd = MaxInterstitialAd(name).apply {
                setExtraParameter(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            }
            interstitialAd?.setListener(MaxAdEventListener2(this))
            interstitialAd?.setRevenueListener({ ad -> onRevenuePaid(this, ad) })
            ThreadUtils.runOnMainThread({
                reloadAd(this)
            })
        } else {
            val errorCode = AdErrorCode.fromCode(30000001)
            this.config?.onAdEvent(errorCode.message, errorCode.code, 0)
        }
    }

    override fun isReady(): Boolean {
        return interstitialAd?.isReady == true
    }

    override fun setName(name: String) {
        label = name
        // isReady is false while interstitialAd is null, so a call before loading or after load()
        // reports error 10000003 instead of showing.
        if (isReady()) {
            interstitialAd?.showAd(SdkBootstrap.activityRef.get())
        } else {
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
        }
    }


    override fun load() {
        // Both destroys and clears the ad, so loadWithConfig must run again before another show.
        interstitialAd?.destroy()
        interstitialAd = null
    }


    companion object {
        fun reloadAd(adapter: InterstitialAdapter) {
            adapter.interstitialAd?.loadAd()
            // Runs even when interstitialAd is null, because the safe call only skips loadAd.
            adapter.config?.onAdEvent()
        }

        fun onRevenuePaid(adapter: InterstitialAdapter, ad: MaxAd) {
            // score keeps the revenue of the latest paid impression, which
            // RewardedAdListener2-style reporting reads later.
            adapter.score = ad.revenue
            MediationManager.trackAdRevenue(ad)
            AdRevenueTracker.reportMaxAdRevenue(StringDecryptor.decrypt("", ""), ad)
        }
    }
}
