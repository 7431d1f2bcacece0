/*
 * Loads and shows one app-open ad through Google Mobile Ads. Both steps use the activity held by
 * SdkBootstrap.activityRef. loadWithConfig starts AppOpenAd.load and hands the result to
 * AppOpenLoadCallback. setName shows the held appOpenAd after attaching the paid-event listener
 * and AppOpenAdCallback, which report revenue and lifecycle events through config. load clears the
 * held ad.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class AppOpenAdAdapter : AbstractAdFormat() {
    var adUnitId: String = ""
    var appOpenAd: AppOpenAd? = null

    override fun loadWithConfig(adUnitId: String, callback: AdLoadCallback) {
        // With no live activity nothing is requested; the error from fromCode goes through config,
        // if set, with a zero last argument.
        val activity = SdkBootstrap.activityRef.get()
        if (activity == null) {
            val error = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(
                error.message,
                error.code,
                0
            )
            return
        }

        AppOpenAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().build(),
            AppOpenLoadCallback(this)
        )
        // Runs right after the request is issued, before any load result can arrive.
        callback.onAdEvent()
    }

    override fun setName(value: String) {
        label = value
        val activity = SdkBootstrap.activityRef.get()
        // The label is already stored here. Showing needs both the held ad and a live activity;
        // otherwise the label is reported with an error through config and nothing is shown.
        if (!isReady() || activity == null) {
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
            return
        }
        appOpenAd?.apply {
            onPaidEventListener = OnPaidEventListener { adValue ->
                onPaidEvent(this@AppOpenAdAdapter, adValue)
            }

            fullScreenContentCallback = AppOpenAdCallback(this@AppOpenAdAdapter)

            show(activity)
        }
    }

    override fun isReady(): Boolean = appOpenAd != null

    override fun load() {
        appOpenAd = null
    }

    companion object {
        // Stores the paid value in dollars and reports the revenue with the loaded adapter's details.
        fun onPaidEvent(adapter: AppOpenAdAdapter, adValue: AdValue) {
            // Micros become whole units, so 2_500_000 micros gives a score of 2.5.
            adapter.score = adValue.valueMicros / 1_000_000.0

            Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${adapter.score}")
            AdsManager.logAdRevenue(adValue)

            AdRevenueTracker.reportAdMobRevenue(
                source = StringDecryptor.decrypt("", ""),
                adUnitId = adapter.name ?: "",
                adValue = adValue,
                adapterResponseInfo = adapter.appOpenAd?.responseInfo?.loadedAdapterResponseInfo,
                adSourceInfo = adapter.appOpenAd?.responseInfo?.responseExtras
            )
        }
    }



}
