/*
 * Decides what happens once an interstitial ad unit lookup finishes. A present unit is shown with
 * a new InterstitialAdCallback, and a missing one is offered to the playable interstitial manager.
 * If that manager also declines, the code resolves an init error, requests a reload of
 * interstitial ads, notifies the listener and records an analytics event. The callback returns
 * true on every path.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdStrategyItem

class InterstitialLoadCallback(
    private val strategyItem: AdStrategyItem?,
    private val adUnitId: String
) : Function1<AdUnit?, Boolean> {
    override fun invoke(adUnit: AdUnit?): Boolean {
        val result: Boolean

        if (adUnit != null) {
            val strategyId = strategyItem?.strategy_id?.toString()
                ?: StringDecryptor.decrypt("", "")

            val callback = InterstitialAdCallback(strategyItem)
            adUnit.startShow(adUnitId, strategyId, callback)
            result = true
        } else {
            val type = AdType.INTERSTITIAL
            val strategyId = strategyItem?.strategy_id?.toString()
                ?: StringDecryptor.decrypt("", "")

            val handled = PlayableInterstitialManager.showAd(type, adUnitId, strategyId)
            if (handled) {
                result = true
            } else {
                // When the fallback declines, the steps run in this order: clear the foreground
                // flag for one specific unit id, request an interstitial reload, then notify and
                // report, all with one resolved error code.
                val errorCode = AdManager.resolveInitError()
                val specialUnitId = StringDecryptor.decrypt("", "")

                if (adUnitId == specialUnitId) {
                    SessionTracker.isForeground = false
                }

                val placementId = type.typeName
                AdLoaderRegistry.loadAds(placementId)

                SdkBootstrap.sdkListener?.onInterstitialShowFail(adUnitId, errorCode)

                val method = StringDecryptor.decrypt("", "")
                val adUnit2 = adUnitId
                val placement = type.typeName
                val code = errorCode.code
                val message = errorCode.message
                val ctx = StringDecryptor.decrypt("", "")
                val strategy = strategyItem?.strategy_id?.toString()
                    ?: StringDecryptor.decrypt("", "")

                // The event carries the unit id, the placement type name, the error code and
                // message, and the strategy id with the same fallback used above.
                AnalyticsReporter.trackCodeEvent(method, adUnit2, placement, code, message, ctx, strategy)
                // True is returned here as well, so the caller sees every outcome as handled.
                result = true
            }
        }

        return result
    }
}
