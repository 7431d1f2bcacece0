/*
 * Loads one ad unit and, on success, starts showing it at once and then calls
 * AdLoaderRegistry.loadAds with the ad type name. On failure it logs and clears the shared
 * playable request if this loader owns it. It then reports error code 10000001 to analytics and
 * signals show-failure to the listener.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

/** 在协程里加载并立即展示广告。 */
internal suspend fun loadAdCoroutine(
    loader: AdUnit,
    productId: String,
    pid: String,
    adType: AdType,
) {
    val ok = loader.loadAd()
    if (ok) {
        loader.startShow(productId, pid, AdShowCallback(adType))
        AdLoaderRegistry.loadAds(adType.typeName)
    } else {
        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // loadAd 失败：若当前请求仍是此 loader 则复位
        if (PlayableInterstitialManager.currentRequest === loader) {
            PlayableInterstitialManager.currentRequest = null
            PlayableInterstitialManager.pendingConfig = null
            PlayableInterstitialManager.playableLaunched = false
        }
        AnalyticsReporter.trackCodeEvent(
            StringDecryptor.decrypt("", ""),
            productId,
            adType.typeName,
            AdErrorCode.fromCode(10000001).code,
            AdErrorCode.fromCode(10000001).message,
            StringDecryptor.decrypt("", ""),
            pid,
        )
        // The failure path ends the same way as AdShowCallback.onAdError: dismiss the dialog, then
        // call the show-fail callback for the ad type.
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARDED) {
            SdkBootstrap.sdkListener?.onRewardVideoShowFail(productId, AdErrorCode.fromCode(10000001))
        } else {
            SdkBootstrap.sdkListener?.onInterstitialShowFail(productId, AdErrorCode.fromCode(10000001))
        }
    }
}
