package com.evlaLin.mediation

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadListener(private val owner: InterstitialAdWrapper) :
    InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        AppLog.logDebug(adError.message)
        owner.interstitialAd = null
        val callback = owner.config
        if (callback != null) {
            callback.onLoadFailed(
                adError.message,
                adError.code,
                AdInstance.toSeconds(System.currentTimeMillis() - owner.loadTime)
            )
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.interstitialAd = interstitialAd
        owner.adUnitId = AdsManager.setLabel(
            interstitialAd.responseInfo
                ?.mediationAdapterClassName ?: ""
        )
        val callback = owner.config
        callback?.onLoaded(
            owner.adUnitId,
            AdInstance.toSeconds(System.currentTimeMillis() - owner.loadTime)
        )
    }
}
