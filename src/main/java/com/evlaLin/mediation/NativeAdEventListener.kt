/*
 * Relays AppLovin MAX native ad callbacks to an AdLoadCallback while keeping the controller's
 * state current. A load destroys the previously held ad through the controller's loader, then
 * stores the new ad, view and price. Load results report seconds since holder.loadTime. An expired
 * ad asks AdLoaderRegistry to load native ads again.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAdEventListener(
    private val holder: MaxNativeAdController,
    private val listener: AdLoadCallback
) :
    MaxNativeAdListener() {

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        // Destroying the old ad first means the controller holds one loaded ad at a time.
        holder.loadedAd?.also { holder.nativeAdLoader?.destroy(it) }
        holder.loadedAd = ad
        holder.nativeAdView = nativeAdView
        val adRevenue = ad.revenue
        holder.bidPrice =
            if (com.evlaLin.mediation.StringDecryptor.decrypt("", "") == ad.networkName && 0.0 == adRevenue) {
                0.0
            } else {
                adRevenue
            }
        listener.onAdEvent(
            ad.networkName,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - holder.loadTime)
        )
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        // A failure passes MAX's message and code with the elapsed load time.
        listener.onAdEvent(error.message, error.code, AbstractAdAdapter.toSeconds(System.currentTimeMillis() - holder.loadTime))
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        // Clicks use the controller's label and score, not values from the ad.
        listener.onAdEvent(holder.label, ad.networkName, holder.score)
    }

    override fun onNativeAdExpired(ad: MaxAd) {
        Logger2.logDebug(
            Logger2.sdkLogTag,
            com.evlaLin.mediation.StringDecryptor.decrypt("", "")
        )
        // An expired ad triggers a fresh native load rather than being reused.
        AdLoaderRegistry.loadAds(AdType.NATIVE.typeName)
    }
}
