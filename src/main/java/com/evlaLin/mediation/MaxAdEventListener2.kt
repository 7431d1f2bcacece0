/*
 * Turns AppLovin MAX callbacks for an interstitial into events on the owner's config, tagged with
 * the owner's label and score. Load results carry the time since owner.loadTime, converted by
 * AbstractAdAdapter.toSeconds. A load also sets owner.bidPrice, so score and price come from the
 * owner's state rather than from this listener.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class MaxAdEventListener2(private val owner: InterstitialAdapter) : MaxAdListener {
    override fun onAdClicked(ad: MaxAd) {
        owner.config?.onAdEvent(owner.label, ad.networkName, owner.score)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Display failures become error 10000001, with MAX's code and message joined into its
        // text.
        owner.config?.onAdEvent(owner.label, AdErrorCode.create(10000001, "${com.evlaLin.mediation.StringDecryptor.decrypt("","")}${error.code}${com.evlaLin.mediation.StringDecryptor.decrypt("","")}${error.message}"))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // Null network, format or placement fall back to a fixed string, and each impression gets
        // a new UUID.
        owner.config?.onAdEvent(owner.label, ad.networkName?:com.evlaLin.mediation.StringDecryptor.decrypt("",""), owner.score, ad.format.label?:com.evlaLin.mediation.StringDecryptor.decrypt("",""), ad.placement?:com.evlaLin.mediation.StringDecryptor.decrypt("",""), java.util.UUID.randomUUID().toString())
    }

    override fun onAdHidden(ad: MaxAd) {
        // Closing reports the ad as finished with true.
        owner.config?.onAdFinished(owner.label, true)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        owner.config?.onAdEvent(error.message, error.code, AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime))
    }

    override fun onAdLoaded(ad: MaxAd) {
        val adRevenue = ad.revenue
        // a zero revenue from this network is counted as 0.1
        val revenue = if (com.evlaLin.mediation.StringDecryptor.decrypt("","") == ad.networkName && 0.0 == adRevenue)
            0.1
        else adRevenue
        // The price is stored before the event fires, so handlers can read it.
        owner.bidPrice = revenue
        owner.config?.onAdEvent(ad.networkName, AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime))
    }
}
