/*
 * Wraps a single MaxAppOpenAd so it can be loaded and shown through the AbstractAdFormat contract.
 * loadWithConfig replaces any earlier ad and wires event and revenue listeners to this wrapper. It
 * then starts loading on the main thread. Revenue callbacks update score and feed the two revenue
 * trackers.
 */
package com.evlaLin.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class AppOpenAdWrapper : AbstractAdFormat() {

    private var appOpenAd: MaxAppOpenAd? = null

    /**
     * The callback argument is not read here; events go through the inherited config instead.
     */
    override fun loadWithConfig(adUnitId: String, callback: AdLoadCallback) {
        // Destroying the old instance first keeps its listeners from firing alongside the new
        // one's.
        if (appOpenAd != null) {
            appOpenAd?.destroy()
        }
        appOpenAd = MaxAppOpenAd(adUnitId)
        appOpenAd?.setExtraParameter(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        appOpenAd?.setListener(MaxAdEventListener(this))
        appOpenAd?.setRevenueListener { ad -> onRevenuePaid(this, ad) }
        ThreadUtils.runOnMainThread { reloadAd(this) }
    }

    override fun isReady(): Boolean {
        return appOpenAd != null && (appOpenAd?.isReady ?: false)
    }

    override fun load() {
        appOpenAd?.destroy()
        appOpenAd = null
    }

    /**
     * Stores the label, then shows the ad right away if it is ready. Otherwise it reports error
     * code 10000003 under that label.
     */
    override fun setName(name: String) {
        this.label = name
        if (isReady()) {
            appOpenAd?.showAd()
        } else {
            this.config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
        }
    }

    companion object {
        internal fun onRevenuePaid(wrapper: AppOpenAdWrapper, ad: MaxAd) {
            wrapper.score = ad.revenue
            MediationManager.trackAdRevenue(ad)
            AdRevenueTracker.reportMaxAdRevenue(StringDecryptor.decrypt("", ""), ad)
        }

        /**
         * Runs on the main thread after loadAd is called, and notifies config with no arguments.
         */
        internal fun reloadAd(wrapper: AppOpenAdWrapper) {
            wrapper.appOpenAd?.loadAd()
            wrapper.config?.onAdEvent()
        }
    }
}
