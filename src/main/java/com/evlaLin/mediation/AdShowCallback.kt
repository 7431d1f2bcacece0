package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

internal class AdShowCallback(private val adType: AdType) : AdCallback {

    override fun onAdEvent(productId: String) {
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARD_VIDEO) {
            SdkListenerHolder.sdkListener?.onRewardVideoShow(productId)
        } else {
            SdkListenerHolder.sdkListener?.onInterstitialShow(productId)
        }
    }

    override fun onAdError(productId: String, error: AdErrorCode) {
        // show 失败仍要复位；只有真正 launched 后的异步错误才不复位。
        if (!PlayableInterstitialManager.playableLaunched) {
            val req = PlayableInterstitialManager.currentRequest
            if (req != null && PlayableInterstitialManager.currentRequest === req) {
                PlayableInterstitialManager.currentRequest = null
                PlayableInterstitialManager.currentAd = null
                PlayableInterstitialManager.playableLaunched = false
            }
        }
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARD_VIDEO) {
            SdkListenerHolder.sdkListener?.onRewardVideoShowFail(productId, error)
        } else {
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(productId, error)
        }
    }

    override fun onAdResult(productId: String, success: Boolean) {
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARD_VIDEO) {
            SdkListenerHolder.sdkListener?.onRewardVideoClose(productId, success)
        } else {
            SdkListenerHolder.sdkListener?.onInterstitialClose(productId)
        }
    }
}
