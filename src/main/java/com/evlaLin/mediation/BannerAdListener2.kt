/*
 * Forwards LevelPlay banner view callbacks to a BannerAdManager slot and an AdEventListener.
 * Loading stores the ad info, auction id and bid price in the slot and sets isLoaded. A failed
 * load, a failed display or leaving the application clears isLoaded. Display stores the score that
 * a later click reports.
 */
package com.evlaLin.mediation

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

internal class BannerAdListener2(
    private val adSlot: BannerAdManager,
    private val callback: AdEventListener,
) : LevelPlayBannerAdViewListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        adSlot.adInfo = adInfo
        adSlot.auctionId = adInfo.auctionId
        adSlot.isLoaded = true
        val rev = adInfo.revenue
        // A zero revenue from the one network matching a fixed string is stored as 0.001, so that
        // bid is never zero. Every other revenue is stored as is.
        adSlot.bidPrice = if (StringDecryptor.decrypt("", "") == adInfo.adNetwork && 0.0 == rev) 0.001 else rev
        val network = adInfo.adNetwork!!
        // The !! throws when the network is null. A blank network name is replaced by a fixed
        // string.
        callback.onAdEvent(network.ifBlank { null } ?: StringDecryptor.decrypt("", ""), 0)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        adSlot.isLoaded = false
        val code = error.errorCode
        callback.onAdEvent(error.errorMessage, code, 0)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        val impressionData = adSlot.impressionData
        // Revenue from impression data, when the slot has it, takes precedence over the revenue in
        // the displayed ad info.
        adSlot.score = impressionData?.revenue ?: adInfo.revenue
        adSlot.adInfo = adInfo
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        adSlot.isLoaded = false
        // The slot label goes with error code 10000001. The message joins the ad unit id, the
        // error code and the error message with fixed separator strings.
        callback.onAdEvent(
            adSlot.label,
            AdErrorCode.create(
                10000001,
                StringDecryptor.decrypt("", "") + error.adUnitId + StringDecryptor.decrypt("", "") + error.errorCode +
                    StringDecryptor.decrypt("", "") + error.errorMessage,
            ),
        )
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        callback.onAdEvent(adSlot.label, adInfo.adNetwork, adSlot.score)
    }

    override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
        adSlot.isLoaded = false
    }

    override fun onAdExpanded(adInfo: LevelPlayAdInfo) {}

    override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {}
}
