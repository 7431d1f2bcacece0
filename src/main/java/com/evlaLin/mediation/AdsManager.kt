package com.evlaLin.mediation

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsManager : AdManager2() {

    @JvmField
    @Volatile
    var initialized = false

    override fun loadAd(activity: Activity, unitId: String) {
        if (!initialized) {
            CoroutineScope(Dispatchers.IO).launch {
                AppLog.logDebug(sdkLogTag, decrypt("", ""))
                MobileAds.initialize(activity) { status ->
                    MobileAdsInitializer.onInitComplete(activity, status)
                }
            }
        }
    }

    override fun getAd(): AdInstance = InterstitialAdWrapper()
    override fun isReady(): AdInstance = NativeAdController()
    override fun getRewardedLoader(): AdInstance = RewardedAdWrapper2()
    override fun isAdReady(): Boolean = initialized
    override fun getNativeLoader(): AdInstance = AppOpenAdAdapter()
    override fun load(): AdInstance = BannerAdapter()

    @JvmStatic
    fun logAdRevenue(adValue: AdValue) {
        val value = adValue.valueMicros.toDouble() / 1_000_000
        val analytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putDouble(decrypt("", ""), value)
        bundle.putString(decrypt("", ""), decrypt("", ""))
        val precision = when (adValue.precisionType) {
            0 -> decrypt("", "")
            1 -> decrypt("", "")
            2 -> decrypt("", "")
            3 -> decrypt("", "")
            else -> decrypt("", "")
        }
        bundle.putString(decrypt("", ""), precision)
        analytics.logEvent(decrypt("", ""), bundle)
        trackRevenue(value)
    }

    // Returns the label of the first substring found in the given name
    @JvmStatic
    fun setLabel(label: String): String {
        AppLog.logDebug(sdkLogTag, StringBuilder().append(decrypt("", "")).append(label).toString())
        return when {
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            label.contains(decrypt("", "")) -> decrypt("", "")
            else -> decrypt("", "")
        }
    }
}
