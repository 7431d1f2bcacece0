package com.evlaLin.mediation

import android.app.Activity

object DefaultMediationFactory : AdManager2() {


    override fun getRewardedLoader(): AdInstance? {
        return RewardedAdLoader()
    }

    override fun getAd(): AdInstance? {
        return InterstitialAdLoader()
    }

    override fun getNativeLoader(): AdInstance? {
        return null
    }

    override fun isAdReady(): Boolean {
        return true
    }

    override fun isReady(): AdInstance? {
        return null
    }

    override fun loadAd(activity: Activity?, sdkKey: String) {


    }

    override fun load(): AdInstance? {
        return null
    }
}
