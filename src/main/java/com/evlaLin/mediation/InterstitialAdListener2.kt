/*
 * Relays interstitial ad callbacks to the SDK listener. An error first offers the ad to the
 * playable interstitial manager, and a show failure is reported only when that manager declines.
 * Show and close events are forwarded as they arrive.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class InterstitialAdListener2(
    private val strategyItem: AdStrategyItem?
) : AdCallback {
    override fun onAdError(sourceTag: String?, errorCode: AdErrorCode) {
        val type = AdType.INTERSTITIAL
        // A null strategy item or id falls back to a decrypted default string.
        val strategyId = strategyItem?.strategy_id?.toString()
            ?: StringDecryptor.decrypt("", "")

        val handled = PlayableInterstitialManager.showAd(type, sourceTag ?: "", strategyId)
        if (!handled) {
            SdkBootstrap.sdkListener?.onInterstitialShowFail(sourceTag, errorCode)
        }
    }

    override fun onAdEvent(sourceTag: String?) {
        // The last-active time is refreshed only when the tag matches; the show notice is sent
        // either way.
        val expected = StringLookup.lookup("", "", sourceTag, "", "")
        if (sourceTag == expected) {
            SessionTracker.lastActiveTime = System.currentTimeMillis()
        }

        SdkBootstrap.application
        SdkBootstrap.sdkListener?.onInterstitialShow(sourceTag)
    }

    override fun onAdResult(sourceTag: String, success: Boolean) {
        SdkBootstrap.application
        SdkBootstrap.sdkListener?.onInterstitialClose(sourceTag)
    }
}
