/*
 * Shows an AppLovin MAX anchored adaptive banner inside a FrameLayout attached to the activity's
 * content view, and reports load, show and revenue events through config. loadWithConfig builds a
 * fresh MaxAdView with auto-refresh stopped and loads it on the main thread. setName then places
 * the container at the top or bottom, attaches the view, starts auto-refresh and flushes any
 * revenue held back. isReady needs adViewReady, which this class only ever clears. load() tears
 * all of this down, and loadBanner hides the container before doing the same.
 */
package com.evlaLin.mediation

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import java.util.UUID

class AppLovinBannerAd : BannerAdBase() {
    /**
     * Created lazily in setName, bottom-centred, full width and one banner height tall, and starts
     * GONE until a show succeeds.
     */
    var container: FrameLayout? = null

    /** Banner view. */
    var adView: MaxAdView? = null

    /**
     * Cleared by load(); isReady needs it together with a non-null adView.
     */
    var adViewReady = false
    /**
     * Set only once the view is attached in setName; until then revenue callbacks are held in
     * pendingAd instead of reported.
     */
    var adShown = false
    /**
     * Holds only the latest revenue ad seen before showing, so an earlier one is overwritten.
     */
    var pendingAd: MaxAd? = null

    override fun loadWithConfig(
        adUnitId: String,
        listener: AdLoadCallback
    ) {
        val activity = SdkBootstrap.activityRef.get()
        // With no live activity, an error is reported and no view is created.
        if (null == activity) {
            val err = AdErrorCode.fromCode(30000001)
            this.config?.onAdEvent(err.message, err.code, 0)
            return
        }
        // Any previous view is destroyed before being replaced, so two banners never load at once.
        adView?.destroy()
        adView = MaxAdView(adUnitId, MaxAdViewConfiguration.builder()
            .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
            .build())
        adView?.also {
            it.setExtraParameter(
                com.evlaLin.mediation.StringDecryptor.decrypt("", ""),
                com.evlaLin.mediation.StringDecryptor.decrypt("", "")
            )
            // Refresh stays off until the banner is actually shown in setName.
            it.stopAutoRefresh()
            it.setListener(AppLovinBannerListener(this))
            it.setRevenueListener { ad -> onRevenueAd(this, ad) }
        }
        ThreadUtils.runOnMainThread { reloadAdView(this) }
    }

    /**
     * Shows the loaded banner under adName; an empty name only logs and returns.
     */
    override fun setName(adName: String) {
        if (TextUtils.isEmpty(adName)) {
            Logger2.logError(
                Logger2.sdkLogTag,
                com.evlaLin.mediation.StringDecryptor.decrypt(
                    "",
                    ""
                )
            )
            return
        }

        this.label = adName
        val activity = SdkBootstrap.activityRef.get()

        // If the activity is gone, run yields null and the check below reports the failure.
        val container = this.container ?: run {
            val activity = (SdkBootstrap.activityRef.get()) ?: return@run null
            val height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.size.height)
            this.container = FrameLayout(activity).also {
                val p = FrameLayout.LayoutParams(-1, height)
                p.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                it.layoutParams = p
                it.visibility = View.GONE
                activity.findViewById<FrameLayout>(android.R.id.content)?.addView(it)
            }
            this.container
        }
        if (null == activity || !isReady() || null == container) {
            this.config?.onAdEvent(
                label,
                AdErrorCode.fromCode(10000003)
            )
            return
        }
        // The container is moved to the previous activity's content view when one is held,
        // otherwise to the current one.
        SdkBootstrap.previousActivityRef.get()?.also {
            ViewUtils.removeFromParent(container)
            it.findViewById<FrameLayout>(android.R.id.content)
                .addView(container)
        } ?: run {
            ViewUtils.removeFromParent(container)
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
        }


        if (TextUtils.isEmpty(label)) {
            return
        }
        // A show needs a request recorded for this label; a missing entry counts as false.
        if (!AdManager.bannerShowRequests.getOrDefault(label, false)) {
            Logger2.logError(
                Logger2.sdkLogTag,
                "${com.evlaLin.mediation.StringDecryptor.decrypt(
                    "",
                    ""
                )}$name${com.evlaLin.mediation.StringDecryptor.decrypt(
                    "",
                    ""
                )}"
            )
            return
        }
        val t = this.adView
        if (t == null) {
            Logger2.logError(
                Logger2.sdkLogTag,
                "${com.evlaLin.mediation.StringDecryptor.decrypt(
                    "",
                    ""
                )}$name${com.evlaLin.mediation.StringDecryptor.decrypt(
                    "",
                    ""
                )}"
            )
            return
        }
        // The cast holds because the container sits in a FrameLayout content view.
        val params = container.layoutParams as FrameLayout.LayoutParams

        ScreenUtils.getScreenHeight(activity)
        // Only the margin on the anchored side is reset; gravity chooses the edge.
        if (BannerPosition.Bottom == position) {
            // Bottom banner
            params.bottomMargin = 0
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else {
            // Top banner
            params.topMargin = 0
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

        container.layoutParams = params
        container.visibility = View.VISIBLE
        // Clearing first leaves the banner as the container's only child.
        ViewUtils.removeAllChildViews(this.container)
        val height =
            AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.size.height)
        val p = FrameLayout.LayoutParams(-1, height)
        t.layoutParams = p
        container.addView(t)
        t.setExtraParameter(
            com.evlaLin.mediation.StringDecryptor.decrypt(
                "",
                ""
            ), com.evlaLin.mediation.StringDecryptor.decrypt(
                "",
                ""
            )
        )
        t.startAutoRefresh()
        adShown = true
        // Revenue that arrived before showing is reported once here, then dropped.
        pendingAd?.also { trackRevenue(it) }
        pendingAd = null
    }

    /**
     * Hides and tears down the banner, then reports it finished with false.
     */
    override fun loadBanner(adName: String) {
        if (TextUtils.isEmpty(label)) return
        ViewUtils.removeAllChildViews(this.container)
        this.container?.visibility = View.GONE
        load()
        config?.onAdFinished(label, false)
    }

    override fun isReady(): Boolean {
        return null != adView && adViewReady
    }

    /**
     * Detaches before destroying and resets every flag, so isReady returns false until the next
     * load.
     */
    override fun load() {
        ViewUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
        adViewReady = false
        pendingAd = null
        adShown = false
    }

    companion object {
        /**
         * Called on the main thread from loadWithConfig; it starts the load and reports the event.
         */
        private fun reloadAdView(t: AppLovinBannerAd) {
            t.adView?.loadAd()
            t.config?.onAdEvent()
        }

        // Revenue that arrives before the banner is shown is held until it is shown
        private fun onRevenueAd(
            t: AppLovinBannerAd,
            ad: MaxAd
        ) {
            if (t.adShown) {
                t.trackRevenue(ad)
            } else {
                // For example, two revenue callbacks before showing leave only the second in
                // pendingAd.
                t.pendingAd = ad
            }
        }
    }

    /**
     * Sets score to the ad's revenue and reports it to MediationManager, config and
     * AdRevenueTracker; null network, format or placement fall back to a fixed string, and each
     * report carries a new random UUID.
     */
    fun trackRevenue(ad: MaxAd) {
        score = ad.revenue
        MediationManager.trackAdRevenue(ad)
        this.config?.onAdEvent(
            label,
            ad.networkName
                ?: com.evlaLin.mediation.StringDecryptor.decrypt("", ""),
            score,
            ad.format.label
                ?: com.evlaLin.mediation.StringDecryptor.decrypt("", ""),
            ad.placement
                ?: com.evlaLin.mediation.StringDecryptor.decrypt("", ""),
            UUID.randomUUID().toString()
        )
        AdRevenueTracker.reportMaxAdRevenue(
            com.evlaLin.mediation.StringDecryptor.decrypt(
                "",
                ""
            ), ad
        )
    }
}
