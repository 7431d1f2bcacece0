package com.evlaLin.mediation

import android.app.Activity
import com.evlaLin.mediation.sdk.bean.AdStrategyItem

/**
 * Shows an interstitial for [adId].
 *
 * With an [AdUnit], the show is handed to [AdBreakOverlay]. Without one, the
 * [PlayableInterstitialManager] fallback is tried; if that fails too, a reload is
 * requested, the SDK listener is notified and the failure is reported.
 */
internal class InterstitialShowAction(
    val activity: Activity,
    val adId: String,
    val strategyItem: AdStrategyItem?
) : (AdUnit?) -> Boolean {

    override fun invoke(adUnit: AdUnit?): Boolean {
        if (adUnit != null) {
            AdBreakOverlay.show(activity) {
                showWithStrategy(adUnit, adId, strategyItem)
            }
            return true
        } else {
            val payload = strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", "")
            if (
                PlayableInterstitialManager.showAd(AdType.INTERSTITIAL, adId, payload)
            ) {
                return true
            }

            val detailedError = AdManager.resolveInitError()
            SessionTracker.isForeground = false
            AdLoaderRegistry.loadAds(AdType.INTERSTITIAL.typeName)

            SdkBootstrap.sdkListener?.onInterstitialShowFail(adId, detailedError)
            AnalyticsReporter.trackCodeEvent(
                StringDecryptor.decrypt("", ""),
                adId,
                AdType.INTERSTITIAL.typeName,
                detailedError.code,
                detailedError.message,
                StringDecryptor.decrypt("", ""),
                payload
            )
            return true
        }
    }

    companion object {
        /** Starts the show on [adUnit] with a listener bound to [strategyItem]. */
        fun showWithStrategy(
            adUnit: AdUnit,
            adId: String,
            strategyItem: AdStrategyItem?
        ) {
            adUnit.startShow(
                adId,
                strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""),
                InterstitialAdListener2(strategyItem)
            )
        }
    }
}
