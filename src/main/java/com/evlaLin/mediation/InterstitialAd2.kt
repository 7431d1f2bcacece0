/*
 * Wraps one LevelPlay interstitial ad unit. loadWithConfig builds the unit on the main thread
 * through loadAd, which attaches the impression listener and an InterstitialAdEventListener and
 * then starts the load. setName later shows the unit if it is ready. Only impressions whose
 * auction id equals auctionId are stored and reported.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.text.TextUtils
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class InterstitialAd2 : NativeAdBase() {

    var interstitialAd: LevelPlayInterstitialAd? = null
    var impressionData: LevelPlayImpressionData? = null
    var auctionId: String? = null

    val impressionListener = LevelPlayImpressionDataListener { data ->
        if (data.auctionId == auctionId) {
            impressionData = data
            val source = StringDecryptor.decrypt("", "")
            AdRevenueTracker.reportLevelPlayImpression(source, data)
        }
    }

    override fun setName(adName: String) {
        if (!TextUtils.isEmpty(adName)) {
            label = adName
            // A ready unit is shown, but a missing activity or unit returns without reporting
            // anything; if the unit is not ready, code 10000003 is sent to config.
            if (isReady()) {
                val activity = SdkBootstrap.activityRef.get()
                if (activity == null || interstitialAd == null) return
                interstitialAd!!.showAd(activity)
            } else {
                config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
            }
        }
    }

    /**
     * A unit that was never created counts as not ready.
     */
    override fun isReady(): Boolean = interstitialAd?.isAdReady ?: false

    override fun load() {}

    public override fun loadWithConfig(adName: String, callback: AdLoadCallback) {
        val activity = SdkBootstrap.activityRef.get()
        if (activity != null) {
            // config is notified right after the load is posted, without waiting for the load
            // result.
            ThreadUtils.runOnMainThread { loadAd(this, adName) }
            config?.onAdEvent()
        } else {
            // Without a live activity no unit is created, and the error's message and code are
            // reported with 0 elapsed.
            val error = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(error.message, error.code, 0)
        }
    }

    companion object {
        private fun loadAd(target: InterstitialAd2, adName: String) {
            val interstitialAd = LevelPlayInterstitialAd(adName)

            // Listeners are attached and the unit is stored on target before loadAd starts, so
            // load callbacks find the unit in place.
            interstitialAd.setImpressionDataListener(target.impressionListener)
            target.interstitialAd = interstitialAd
            interstitialAd.setListener(InterstitialAdEventListener(target))
            interstitialAd.loadAd()
        }
    }
}
