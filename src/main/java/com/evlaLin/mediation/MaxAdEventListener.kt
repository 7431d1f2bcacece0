/*
 * Turns AppLovin MAX callbacks for one adapter into calls on that adapter's config, adding its
 * label, score and load duration; every event is dropped while config is null.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.UUID

/**
 * Forwards AppLovin MAX ad events to the config of [target].
 */
class MaxAdEventListener(
    val target: AbstractAdAdapter
) : MaxAdListener {
    override fun onAdClicked(ad: MaxAd) {
        target.config?.onAdEvent(target.label, ad.networkName, target.score)
    }

    /**
     * Every display failure gets the fixed code 10000001, with the MAX code and message joined
     * into its text.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        target.config?.onAdEvent(
            target.label,
            AdErrorCode.create(
                10000001,
                StringDecryptor.decrypt("", "") + error.code + StringDecryptor.decrypt("", "") + error.message
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // Each display gets a new random UUID, and a null network, format label or placement is
        // replaced by a fallback string.
        target.config?.onAdEvent(
            target.label,
            ad.networkName ?: StringDecryptor.decrypt("", ""),
            target.score,
            ad.format.label ?: StringDecryptor.decrypt("", ""),
            ad.placement ?: StringDecryptor.decrypt("", ""),
            UUID.randomUUID().toString()
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        target.config?.onAdFinished(target.label, true)
    }

    /**
     * The duration is measured from target.loadTime, so that field has to be set when the load
     * starts.
     */
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
        target.config?.onAdEvent(
            error.message,
            error.code,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - target.loadTime)
        )
    }

    override fun onAdLoaded(ad: MaxAd) {
        // Only a load from the network matching the decrypted name with revenue exactly 0.0 gets
        // the price 0.1; any other load keeps its revenue.
        target.bidPrice = if (StringDecryptor.decrypt("", "") == ad.networkName && 0.0 == ad.revenue) {
            0.1
        } else {
            ad.revenue
        }
        target.config?.onAdEvent(
            ad.networkName,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - target.loadTime)
        )
    }
}
