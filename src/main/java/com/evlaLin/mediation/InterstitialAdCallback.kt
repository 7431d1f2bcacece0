package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.enums.AdErrorCode

/**
 * Forwards interstitial callbacks to the SDK listener.
 *
 * A show error first tries the [PlayableInterstitialManager] fallback; only if
 * that does not show is the failure passed to the listener.
 */
internal class InterstitialAdCallback(
    val strategyItem: AdStrategyItem?
) : AdCallback {

    override fun onAdResult(adName: String, success: Boolean) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onInterstitialClose(adName)
    }

    override fun onAdEvent(adName: String) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onInterstitialShow(adName)
    }

    override fun onAdError(adName: String?, code: AdErrorCode) {
        val payload = strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", "")
        if (PlayableInterstitialManager.showAd(AdType.INTERSTITIAL, adName ?: "", payload)) {
            return
        }
        SdkBootstrap.sdkListener?.onInterstitialShowFail(adName, code)
    }
}
