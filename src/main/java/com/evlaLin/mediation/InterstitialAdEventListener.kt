/*
 * Forwards LevelPlay interstitial callbacks into the shared InterstitialAd2 state and to its
 * config's onAdEvent and onAdFinished hooks, skipping the report whenever config is null. A
 * successful load records the auction id and bid price, then reports the network and the seconds
 * elapsed since adState.loadTime. Display stores a score that later click events reuse.
 */
package com.evlaLin.mediation

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class InterstitialAdEventListener(val adState: InterstitialAd2) :
    LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        adState.auctionId = adInfo.auctionId
        // A zero revenue from this network is reported as 0.1
        val futurePrice = if ("" == adInfo.adNetwork && adInfo.revenue == 0.0){
            0.1
        }else{
            adInfo.revenue
        }
        adState.bidPrice = futurePrice
        // Elapsed time is the current clock minus adState.loadTime, converted by
        // AbstractAdAdapter.toSeconds.
        adState.config?.onAdEvent(
            adInfo.adNetwork.ifBlank { "" },
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adState.loadTime)
        )
    }

    override fun onAdLoadFailed(adError: LevelPlayAdError) {
        adState.config?.onAdEvent(
            adError.errorMessage,
            adError.errorCode,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adState.loadTime)
        )
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Prefer the impression data's revenue when it is available
        val futurePrice = adState.impressionData?.revenue ?: adInfo.revenue
        // Saved on the shared state so onAdClicked reports this same value; a click before any
        // display reports whatever score was there before.
        adState.score = futurePrice
        adState.config?.onAdEvent(
            adState.label,
            adInfo.adNetwork,
            adState.score,
            adInfo.adFormat,
            adInfo.placementName ?: StringDecryptor.decrypt("", ""),
            adInfo.auctionId
        )
    }

    override fun onAdDisplayFailed(adError: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        // Every display failure uses the fixed code 10000001, with the ad unit id, error code and
        // message concatenated into its text.
        adState.config?.onAdEvent(
            adState.label,
            AdErrorCode.create(
                10000001,
                "" + adError.adUnitId + "" + adError.errorCode + "" + adError.errorMessage  + ""
            )
        )
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adState.config?.onAdEvent(adState.label, adInfo.adNetwork, adState.score)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        // Closing always reports the ad as finished with true.
        adState.config?.onAdFinished(adState.label, true)
    }

}
