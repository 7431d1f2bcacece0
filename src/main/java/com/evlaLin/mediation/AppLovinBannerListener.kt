/*
 * Relays AppLovin MAX banner callbacks to the config callback of the AppLovinBannerAd that owns
 * this listener, passing that controller's label, score or error details. Only load success, load
 * failure and the click and display-failure events change anything. A successful load stores a bid
 * price and sets adViewReady to true. A failed load sets the flag to false and hides the banner
 * container.
 */
package com.evlaLin.mediation

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class AppLovinBannerListener(
    private val controller: AppLovinBannerAd
) : MaxAdViewAdListener {

    override fun onAdClicked(ad: MaxAd) {
        controller.config?.onAdEvent(
            controller.label,
            ad.networkName,
            controller.score
        )
    }

    override fun onAdCollapsed(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        controller.config?.onAdEvent(
            controller.label,
            AdErrorCode.create(
                10000001,
                StringDecryptor.decrypt("", "") + error.code +
                    StringDecryptor.decrypt("", "") + error.message + ""
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdExpanded(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    /**
     * Failure clears the ready flag before reporting, so code reading adViewReady never sees a
     * failed banner as ready.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        controller.adViewReady = false
        // The error message and code are passed with a trailing 0 in the same argument order that
        // onAdLoaded uses for a success.
        controller.config?.onAdEvent(error.message, error.code, 0)
        // INVISIBLE hides the container but keeps its layout space, so the surrounding views do
        // not shift.
        controller.container?.visibility = View.INVISIBLE
    }

    override fun onAdLoaded(ad: MaxAd) {
        val revenue = ad.revenue
        // a zero revenue from this one network is replaced by a minimal bid price
        controller.bidPrice = if (StringDecryptor.decrypt("", "") == ad.networkName && 0.0 == revenue) {
            0.001
        } else {
            revenue
        }
        controller.adViewReady = true
        controller.config?.onAdEvent(ad.networkName, 0)
    }
}
