/*
 * Forwards Google Mobile Ads native ad callbacks to an AdLoadCallback, attaching the controller's
 * label, placement name, score and load timing. onAdLoaded fills placementName from the mediation
 * adapter, so later click and impression reports carry it, and impressions are reported one second
 * late on the main handler.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.UUID

class NativeAdListener3(
    val eventSink: AdLoadCallback,
    val adSlotInfo: NativeAdController,
    val sceneKey: String
) : AdListener() {

    override fun onAdClicked() {
        eventSink.onAdEvent(adSlotInfo.label, adSlotInfo.placementName, adSlotInfo.score)
    }

    override fun onAdClosed() {
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Elapsed time is measured from the controller's loadTime, so that value must be set
        // before loading starts.
        eventSink.onAdEvent(
            error.message,
            error.code,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adSlotInfo.loadTime)
        )
    }

    override fun onAdImpression() {
        ThreadUtils.mainHandler.postDelayed({
            reportImpression(eventSink, adSlotInfo, sceneKey)
        }, 1000)
    }

    override fun onAdLoaded() {
        // A missing response or adapter name becomes an empty string before labelling.
        adSlotInfo.placementName =
            AdsManager.setLabel(adSlotInfo.loadedAd?.responseInfo?.mediationAdapterClassName.orEmpty())
        eventSink.onAdEvent(
            adSlotInfo.placementName,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - adSlotInfo.loadTime)
        )
    }

    override fun onAdOpened() {
    }

    companion object {
        @JvmStatic
        fun reportImpression(
            listener: AdEventListener,
            controller: NativeAdController,
            sceneKey: String
        ) {
            // Each impression gets a fresh random UUID; eventSink is passed in here as an
            // AdEventListener.
            listener.onAdEvent(
                controller.label,
                controller.placementName,
                controller.score,
                StringDecryptor.decrypt("", ""),
                sceneKey,
                UUID.randomUUID().toString()
            )
        }
    }
}
