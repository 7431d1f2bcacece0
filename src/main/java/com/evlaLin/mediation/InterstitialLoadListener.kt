/*
 * Receives the result of an interstitial load and writes it back into the owning
 * InterstitialAdWrapper. A failure clears the stored ad and reports the error message, the error
 * code and the elapsed load time to the owner's config. A success stores the ad, records a label
 * and reports that label with the elapsed time.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadListener(private val owner: InterstitialAdWrapper) :
    InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Logger2.logDebug(adError.message)
        // Clearing the reference means the owner holds no earlier ad after a failed load.
        owner.interstitialAd = null
        val callback = owner.config
        if (callback != null) {
            callback.onAdEvent(
                adError.message,
                adError.code,
                AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime)
            )
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.interstitialAd = interstitialAd
        // If the response info or the adapter class name is null, an empty string goes to
        // AdsManager.setLabel instead.
        owner.adUnitId = AdsManager.setLabel(
            interstitialAd.responseInfo
                ?.mediationAdapterClassName ?: ""
        )
        val callback = owner.config
        callback?.onAdEvent(
            owner.adUnitId,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime)
        )
    }
}
