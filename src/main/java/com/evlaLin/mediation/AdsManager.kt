/*
 * Singleton that starts Google Mobile Ads, hands out adapters for each ad kind, and reports
 * revenue from paid events. loadAd starts SDK initialization on an IO coroutine while the
 * initialized flag is false, and the completion callback goes to MobileAdsInitializer.
 * logAdRevenue converts an AdValue to currency units, logs it to Firebase Analytics, then passes
 * it to trackRevenue. setLabel maps a name to a label by checking substrings in a fixed order.
 */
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

    /**
     * unitId is not read. The activity is kept by the coroutine and the init lambda until
     * initialization completes.
     */
    override fun loadAd(activity: Activity, unitId: String) {
        if (!initialized) {
            // A new scope is made on each call and not kept, so the launched job cannot be
            // cancelled from here. The SDK call runs off the calling thread.
            CoroutineScope(Dispatchers.IO).launch {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                // The lambda runs when the SDK reports its adapter statuses, and it forwards that
                // status together with the same activity.
                MobileAds.initialize(activity) { status ->
                    MobileAdsInitializer.onInitComplete(activity, status)
                }
            }
        }
    }

    /**
     * Each of these builds a new adapter on every call rather than sharing one, so state such as a
     * loaded ad belongs to that instance only.
     */
    override fun getAd(): AbstractAdAdapter = InterstitialAdWrapper()
    override fun isReady(): AbstractAdAdapter = NativeAdController()
    override fun getRewardedLoader(): AbstractAdAdapter = RewardedAdWrapper2()
    /**
     * Returns the volatile flag as it stands at call time.
     */
    override fun isAdReady(): Boolean = initialized
    override fun getNativeLoader(): AbstractAdAdapter = AppOpenAdAdapter()
    override fun load(): AbstractAdAdapter = BannerAdapter()

    @JvmStatic
    fun logAdRevenue(adValue: AdValue) {
        // valueMicros counts millionths of a currency unit, so 1_500_000 becomes 1.5. Converting
        // to Double before dividing keeps the fraction that Long division would drop.
        val value = adValue.valueMicros.toDouble() / 1_000_000
        val analytics = Firebase.analytics
        val bundle = Bundle()
        // The value, a fixed string entry and the precision label all go into one Bundle, under
        // keys from StringDecryptor.
        bundle.putDouble(StringDecryptor.decrypt("", ""), value)
        bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        // Codes 0 to 3 each get their own label. Any other code takes the else label, so an
        // unexpected precision type still yields a string.
        val precision = when (adValue.precisionType) {
            0 -> StringDecryptor.decrypt("", "")
            1 -> StringDecryptor.decrypt("", "")
            2 -> StringDecryptor.decrypt("", "")
            3 -> StringDecryptor.decrypt("", "")
            else -> StringDecryptor.decrypt("", "")
        }
        bundle.putString(StringDecryptor.decrypt("", ""), precision)
        // The analytics event is logged before trackRevenue runs, so it is sent even if
        // trackRevenue throws.
        analytics.logEvent(StringDecryptor.decrypt("", ""), bundle)
        // Receives the same converted value that was put in the Bundle, for example 1.5.
        trackRevenue(value)
    }

    // Returns the label of the first substring found in the given name
    @JvmStatic
    fun setLabel(label: String): String {
        // The incoming label is logged first, so every call is traced even when no branch matches.
        Logger2.logDebug(Logger2.sdkLogTag, StringBuilder().append(StringDecryptor.decrypt("", "")).append(label).toString())
        // Branches are tested top-down and the first contains match wins. If a name holds two
        // patterns, the earlier line decides. A name that matches none gets the else result.
        return when {
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            label.contains(StringDecryptor.decrypt("", "")) -> StringDecryptor.decrypt("", "")
            else -> StringDecryptor.decrypt("", "")
        }
    }
}
