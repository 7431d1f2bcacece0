/*
 * Receives LevelPlay native ad callbacks for one NativeAdController2 and forwards them to an
 * AdEventListener. A load copies the auction id, ad view and price onto the controller. An
 * impression computes the controller's score, and later clicks reuse it. Load and failure reports
 * carry the time since the controller's loadTime, converted by toSeconds.
 */
package com.evlaLin.mediation

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.UUID

class NativeAdListener2(
    val callback: AdEventListener,
    val adHolder: NativeAdController2
) : LevelPlayNativeAdListener {

    override fun onAdLoaded(adView: LevelPlayNativeAd?, adInfo: AdInfo?) {
        adHolder.apply {
            auctionId = adInfo?.auctionId
            loadedAd = adView

            // Missing revenue is treated as 0.0 before the network check.
            val cpm = adInfo?.revenue ?: 0.0
            bidPrice = if (StringDecryptor.decrypt("", "") == adInfo?.adNetwork && 0.0 == cpm) {
                0.0
            } else {
                cpm
            }
        }

        // An absent or blank network name is replaced by a fallback string.
        callback.onAdEvent(
            adInfo?.adNetwork?.takeIf { it.isNotBlank() } ?: StringDecryptor.decrypt("", ""),
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adHolder.loadTime)
        )
    }

    override fun onAdLoadFailed(adInstance: LevelPlayNativeAd?, error: IronSourceError?) {
        val hint = StringDecryptor.decrypt("", "")
        Logger2.logDebug(Logger2.sdkLogTag, hint)

        // A null error is reported with code 0 and a fallback message.
        callback.onAdEvent(
            error?.errorMessage ?: StringDecryptor.decrypt("", ""),
            error?.errorCode ?: 0,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adHolder.loadTime)
        )
    }

    override fun onAdImpression(adInstance: LevelPlayNativeAd?, adInfo: AdInfo?) {
        adHolder.apply {
            val impression = adHolder.impressionData
            // Revenue comes from stored impression data first, then the callback, then 0.0; for
            // example, no impression data and adInfo.revenue 0.002 gives a score of 0.002.
            score = impression?.revenue ?: adInfo?.revenue ?: 0.0
        }

        // score is set before this report and before any click, since clicks send the same value.
        callback.onAdEvent(
            adHolder.label,
            adInfo?.adNetwork ?: StringDecryptor.decrypt("", ""),
            adHolder.score,
            StringDecryptor.decrypt("", ""),
            adInfo?.instanceName ?: StringDecryptor.decrypt("", ""),
            adInfo?.auctionId ?: UUID.randomUUID().toString()
        )
    }

    override fun onAdClicked(adInstance: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback.onAdEvent(
            adHolder.label,
            adInfo?.adNetwork ?: StringDecryptor.decrypt("", ""),
            adHolder.score
        )
    }
}
