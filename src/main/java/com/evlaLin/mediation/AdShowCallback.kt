/*
 * Passes the show events of one ad to the SDK listener, using rewarded-video or interstitial
 * callbacks according to the adType given at construction. Every event first dismisses the loading
 * dialog. Errors also clear the shared playable interstitial request state, but only while no
 * playable has been launched.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

internal class AdShowCallback(private val adType: AdType) : AdCallback {

    override fun onAdEvent(productId: String) {
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARDED) {
            SdkBootstrap.sdkListener?.onRewardVideoShow(productId)
        } else {
            SdkBootstrap.sdkListener?.onInterstitialShow(productId)
        }
    }

    override fun onAdError(productId: String, error: AdErrorCode) {
        // show 失败仍要复位；只有真正 launched 后的异步错误才不复位。
        if (!PlayableInterstitialManager.playableLaunched) {
            val req = PlayableInterstitialManager.currentRequest
            if (req != null && PlayableInterstitialManager.currentRequest === req) {
                PlayableInterstitialManager.currentRequest = null
                PlayableInterstitialManager.pendingConfig = null
                PlayableInterstitialManager.playableLaunched = false
            }
        }
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARDED) {
            SdkBootstrap.sdkListener?.onRewardVideoShowFail(productId, error)
        } else {
            SdkBootstrap.sdkListener?.onInterstitialShowFail(productId, error)
        }
    }

    /**
     * Only the rewarded close passes the success flag on; the interstitial close callback receives
     * just the productId.
     */
    override fun onAdResult(productId: String, success: Boolean) {
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARDED) {
            SdkBootstrap.sdkListener?.onRewardVideoClose(productId, success)
        } else {
            SdkBootstrap.sdkListener?.onInterstitialClose(productId)
        }
    }
}
