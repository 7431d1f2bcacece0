/*
 * Wraps one AdMob interstitial. loadWithConfig requests it through the activity held by
 * SdkBootstrap, using an InterstitialLoadListener bound to this wrapper. setName shows the ad when
 * isReady finds one stored. Showing attaches a paid-event listener that sets score and reports
 * revenue, plus an InterstitialCallback that clears interstitialAd on dismissal or on a show
 * failure.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class InterstitialAdWrapper : NativeAdBase() {

    var interstitialAd: InterstitialAd? = null
    var adUnitId: String = ""

    override fun loadWithConfig(googleAdUnitId: String, callback: AdLoadCallback) {
        val activity = SdkBootstrap.activityRef.get()
        // With no live activity, the load is dropped: code 30000001 goes to config with 0 as the
        // third argument, and callback is never invoked.
        if (activity == null) {
            val appError = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(appError.message, appError.code, 0)
            return
        }

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            activity,
            googleAdUnitId,
            adRequest,
            InterstitialLoadListener(this)
        )
        // Runs as soon as the request is issued, not when it completes, so it does not mean an ad
        // is available.
        callback.onAdEvent()
    }

    override fun setName(adUnitId: String) {
        // The argument is stored in label; the adUnitId field is left unchanged here.
        label = adUnitId
        val activity = SdkBootstrap.activityRef.get()

        // Needs both a stored ad and a live activity. Otherwise code 10000003 goes to config with
        // the label and nothing is shown.
        if (isReady() && activity != null) {
            // Both listeners are attached before show, so the paid event and the full-screen
            // events of this display are caught.
            interstitialAd?.setOnPaidEventListener { value ->
                onPaidEvent(this, value)
            }

            interstitialAd?.fullScreenContentCallback = InterstitialCallback(this)

            interstitialAd?.show(activity)
        } else {
            val appError = AdErrorCode.fromCode(10000003)
            config?.onAdEvent(label, appError)
        }
    }

    override fun isReady(): Boolean = interstitialAd != null

    override fun load() {
        // Only drops the reference; nothing is destroyed or reloaded here.
        interstitialAd = null
    }

    companion object {
        private fun onPaidEvent(wrapper: InterstitialAdWrapper, value: AdValue) {
            // Stores revenue in currency units, for example 250000 micros gives 0.25, which
            // InterstitialCallback later passes along with click and impression events.
            wrapper.score = value.valueMicros.toDouble() / 1_000_000
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + wrapper.score)
            AdsManager.logAdRevenue(value)
            // name falls back to an empty string. The response info arguments are null once
            // interstitialAd has been cleared.
            AdRevenueTracker.reportAdMobRevenue(
                StringDecryptor.decrypt("", ""),
                wrapper.name ?: "",
                value,
                wrapper.interstitialAd?.responseInfo?.loadedAdapterResponseInfo,
                wrapper.interstitialAd?.responseInfo?.responseExtras
            )
        }
    }
}
