/*
 * Forwards rewarded-video show, close and failure results to SdkBootstrap.sdkListener, closing the
 * loading dialog before each forwarded call.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

class RewardVideoForwarder : AdCallback {

    override fun onAdError(label: String, errorCode: AdErrorCode) {
        // Only report the failure when no playable interstitial could be shown in its place
        if (!PlayableInterstitialManager.showAd(AdType.REWARDED, label, StringDecryptor.decrypt("", ""))) {
            LoadingDialogManager.dismiss()
            SdkBootstrap.sdkListener?.onRewardVideoShowFail(label, errorCode)
        }
    }

    override fun onAdEvent(label: String) {
        LoadingDialogManager.dismiss()
        SdkBootstrap.sdkListener?.onRewardVideoShow(label)
    }

    override fun onAdResult(label: String, isRewarded: Boolean) {
        // isRewarded passes unchanged to onRewardVideoClose.
        LoadingDialogManager.dismiss()
        SdkBootstrap.sdkListener?.onRewardVideoClose(label, isRewarded)
    }
}
