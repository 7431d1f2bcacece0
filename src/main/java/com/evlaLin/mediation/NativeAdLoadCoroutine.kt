/*
 * Builds and starts a Google native ad request for one ad unit, storing the result on a
 * NativeAdController. Each loaded ad gets a paid-event listener. That listener converts micros to
 * currency units into score, then logs it and sends it to AdsManager and AdRevenueTracker.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class NativeAdLoadCoroutine(
    private val activity: Activity,
    private val adUnitId: String,
    private val callback: AdLoadCallback,
    private val holder: NativeAdController
) {
    fun load() {
        val loader = AdLoader.Builder(activity, adUnitId)
            .forNativeAd { ad -> setNativeAd(holder, ad) }
            .withAdListener(NativeAdListener3(callback, holder, adUnitId))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        loader.loadAd(AdRequest.Builder().build())
        // Called as soon as the request is sent, before any load result arrives.
        callback.onAdEvent()
    }

    companion object {
        internal fun setNativeAd(holder: NativeAdController, ad: NativeAd?) {
            // A null ad overwrites whatever ad was stored before, and no paid listener is attached
            // in that case.
            holder.loadedAd = ad
            if (ad != null) {
                ad.setOnPaidEventListener { value -> onPaidEvent(holder, value) }
            }
        }

        internal fun onPaidEvent(holder: NativeAdController, value: AdValue) {
            // AdValue reports micros, so 2500 micros becomes 2500 / 1E6 = 0.0025.
            holder.score = value.valueMicros / 1E6
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + holder.score)
            AdsManager.logAdRevenue(value)
            AdRevenueTracker.reportAdMobRevenue(
                StringDecryptor.decrypt("", ""), holder.name ?: "",
                value, holder.loadedAd?.responseInfo?.loadedAdapterResponseInfo,
                holder.loadedAd?.responseInfo?.responseExtras
            )
        }
    }
}
