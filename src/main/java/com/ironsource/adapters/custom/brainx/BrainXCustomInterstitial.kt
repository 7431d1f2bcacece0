/*
 * Loads and shows a TD interstitial on behalf of ironSource mediation. loadAd creates the ad,
 * stores it and forwards each TD callback to the InterstitialAdListener. showAd and isAdAvailable
 * then read the stored ad and rely on its isReady flag, so an ad counts as available only once TD
 * reports it ready.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity

import com.ironsource.adapters.custom.brainx.NetworkConst.PLACEMENT_ID
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialAd
import com.td.out.TDInterstitialAdListener
import com.td.out.TDInterstitialConfig

class BrainXCustomInterstitial(networkSettings: NetworkSettings) :
    BaseInterstitial<BrainXCustomAdapter?>(networkSettings) {
    /**
     * Volatile, so the ad written by loadAd is visible to reads from other threads.
     */
    @Volatile
    private var interstitialAd: TDInterstitialAd? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        listener: InterstitialAdListener
    ) {
        val placementId = adData.configuration[PLACEMENT_ID].toString()
        val ad = TDInterstitialAd(placementId, TDInterstitialConfig())
        // The ad is stored before its listener is set and loading starts, so each loadAd replaces
        // any earlier ad.
        interstitialAd = ad
        ad.setListener(object : TDInterstitialAdListener {
            override fun onAdShowed() {
                listener.onAdOpened()
            }

            override fun onAdDismissed() {
                listener.onAdClosed()
            }

            override fun onAdClicked() {
                listener.onAdClicked()
            }

            override fun onAdLoaded(ad: TDInterstitial) {
                listener.onAdLoadSuccess()
            }

            override fun onAdShowedFail(error: TDError) {
                listener.onAdShowFailed(
                    error.code,
                    error.msg
                )
            }

            override fun onError(error: TDError) {
                val code = error.code
                // No-content maps to no fill and every other TD error to internal, keeping TD's
                // code and message.
                val errorType: AdapterErrorType = if (code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
                listener.onAdLoadFailed(errorType, code, error.msg)
            }
        })
        ad.load()
    }

    override fun showAd(
        adData: AdData,
        listener: InterstitialAdListener
    ) {
        // The field is read once into a local, so the null check, the readiness check and show all
        // act on the same instance even if loadAd replaces the field meanwhile.
        val tdInterstitialAd = interstitialAd
        // A missing or not-yet-ready ad is reported as a show failure with TD's AD_IS_INVALID
        // code, and show is not called.
        if (tdInterstitialAd == null || !tdInterstitialAd.isReady) {
            listener.onAdShowFailed(TDError.AD_IS_INVALID.code, TDError.AD_IS_INVALID.msg)
        } else {
            tdInterstitialAd.show()
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        val tdInterstitialAd = interstitialAd
        // Uses the same null and readiness test as showAd, so availability and showing agree.
        return tdInterstitialAd != null && tdInterstitialAd.isReady
    }
}
