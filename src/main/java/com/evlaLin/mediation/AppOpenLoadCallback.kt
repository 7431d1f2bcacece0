/*
 * Receives the outcome of an app-open ad load and records it on the shared AppOpenAdAdapter. A
 * loaded ad is stored on the adapter, and either outcome is passed to the adapter's config
 * callback together with the time elapsed since the adapter's loadTime.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(val state: AppOpenAdAdapter) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // With no config callback attached, a failure is dropped silently and nothing else
        // changes.
        val callback: AdLoadCallback? = this@AppOpenLoadCallback.state.config
        if (callback != null) {
            val code = error.code
            var str = error.message

            // Milliseconds since state.loadTime, converted by AbstractAdAdapter.toSeconds;
            // loadTime must be set when the load starts for this to measure the load.
            val i = System.currentTimeMillis() - this@AppOpenLoadCallback.state.loadTime
            callback.onAdEvent(str, code, AbstractAdAdapter.toSeconds(i))
        }
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        this@AppOpenLoadCallback.state.appOpenAd = appOpenAd
        // A missing responseInfo or adapter class name becomes the empty string before it is
        // passed to AdsManager.setLabel.
        val mediationAdapterClassName = appOpenAd.responseInfo?.mediationAdapterClassName ?: ""
        this@AppOpenLoadCallback.state.adUnitId = AdsManager.setLabel(mediationAdapterClassName)
        val callback: AdLoadCallback? = this@AppOpenLoadCallback.state.config
        if (callback != null) {
            callback.onAdEvent(
                this@AppOpenLoadCallback.state.adUnitId,
                AbstractAdAdapter.toSeconds(System.currentTimeMillis() - this@AppOpenLoadCallback.state.loadTime)
            )
        }
    }

}
