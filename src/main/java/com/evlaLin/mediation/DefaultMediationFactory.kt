/*
 * A singleton AdManager2 that returns a new rewarded or interstitial loader on each call, always
 * reports an ad as ready, and returns null from the native, isReady and load lookups.
 */
package com.evlaLin.mediation

import android.app.Activity

object DefaultMediationFactory : AdManager2() {


    override fun getRewardedLoader(): AbstractAdAdapter? {
        return RewardedAdLoader()
    }

    override fun getAd(): AbstractAdAdapter? {
        return InterstitialAdLoader()
    }

    override fun getNativeLoader(): AbstractAdAdapter? {
        return null
    }

    override fun isAdReady(): Boolean {
        return true
    }

    override fun isReady(): AbstractAdAdapter? {
        return null
    }

    override fun loadAd(activity: Activity, sdkKey: String) {


    }

    override fun load(): AbstractAdAdapter? {
        return null
    }
}
