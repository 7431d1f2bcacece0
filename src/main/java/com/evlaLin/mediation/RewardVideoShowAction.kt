package com.evlaLin.mediation

/**
 * Starts the reward video when an [AdUnit] is present; otherwise it tries
 * the [PlayableInterstitialManager] substitute before reporting the failure.
 *
 * On failure the listener is notified, the failure is reported, the loading
 * dialog is dismissed and a reload is requested.
 */
internal class RewardVideoShowAction(
    val placementId: String
) : (AdUnit?) -> Boolean {

    override fun invoke(adUnit: AdUnit?): Boolean {
        if (adUnit != null) {
            adUnit.startShow(
                placementId, StringDecryptor.decrypt("", ""),
                RewardVideoForwarder()
            )
            return true
        }
        if (PlayableInterstitialManager.showAd(
                AdType.REWARDED,
                placementId,
                StringDecryptor.decrypt("", "")
            )
        ) {
            return true
        }
        val failure = AdManager.resolveInitError()
        SdkBootstrap.sdkListener?.onRewardVideoShowFail(placementId, failure)
        AnalyticsReporter.trackCodeEvent(
            StringDecryptor.decrypt("", ""),
            placementId,
            AdType.REWARDED.typeName,
            failure.code,
            failure.message,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )
        LoadingDialogManager.dismiss()
        AdLoaderRegistry.loadAds(AdType.REWARDED.typeName)
        return true
    }
}
