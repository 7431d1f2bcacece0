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
        AdLoader2.loadAds(AdLoader2.instance, adType.typeName)
    } else {
        AppLog.logError(AppLog.sdkLogTag, S(""))
        // loadAd 失败：若当前请求仍是此 loader 则复位
        if (PlayableInterstitialManager.currentRequest === loader) {
            PlayableInterstitialManager.currentRequest = null
            PlayableInterstitialManager.currentAd = null
            PlayableInterstitialManager.playableLaunched = false
        }
        AnalyticsReporter.trackCodeEvent(
            S(""),
            productId,
            adType.typeName,
            AdErrorCode.fromCode(10000001).code,
            AdErrorCode.fromCode(10000001).message,
            S(""),
            pid,
        )
        LoadingDialogManager.dismiss()
        if (adType == AdType.REWARD_VIDEO) {
            SdkListenerHolder.sdkListener?.onRewardVideoShowFail(productId, AdErrorCode.fromCode(10000001))
        } else {
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(productId, AdErrorCode.fromCode(10000001))
        }
    }
}
