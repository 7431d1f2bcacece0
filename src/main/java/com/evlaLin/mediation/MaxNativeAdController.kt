/*
 * Drives one MAX native ad. loadWithConfig creates the loader and hooks up the revenue and ad
 * listeners. setName attaches a bottom-anchored container and renders the held ad with a close
 * button, and show tears the display down. loadedAd is shared state: setName renders it, isReady
 * checks it for expiry, and load destroys it through the loader that requested it, so
 * loadWithConfig must run first.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import java.util.UUID

/**
 * MaxNativeAdController — 负责 MAX SDK 原生广告的加载、渲染、展示与销毁。
 */
class MaxNativeAdController : NativeAdView2() {
    var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * When this is non-null, setName reuses the view as it is and skips rendering into it.
     */
    var nativeAdView: MaxNativeAdView? = null
    var loadedAd: MaxAd? = null

    override fun setName(adUnit: String) {
        if (TextUtils.isEmpty(adUnit)) {
            Logger2.logError(StringDecryptor.decrypt("", ""))
            return
        }
        // A unit must be marked true in loadingStates, as NativeShowCallback does, before anything
        // is shown.
        if (!AdManager.loadingStates.getOrDefault(adUnit, false)) {
            Logger2.logError(DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adUnit)))
            return
        }
        label = adUnit
        // The container is made once: full width, wrap-content height, bottom-centred, and GONE
        // (8) until an ad is drawn.
        if (container == null) {
            val activity = SdkBootstrap.activityRef.get()
            if (activity != null) {
                val container2 = FrameLayout(activity)
                val params = FrameLayout.LayoutParams(-1, -2)
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                container2.layoutParams = params
                container2.visibility = 8
                container = container2
                activity.findViewById<android.widget.FrameLayout>(android.R.id.content)?.addView(container)
            }
        }
        val c = container
        if (!isReady() || c == null) return
        // The container is detached and reattached so it sits in the previous activity if one is
        // held, otherwise in the current one; with neither, nothing is shown.
        ViewUtils.removeFromParent(c)
        var act: Activity? = SdkBootstrap.previousActivityRef.get()
        if (act != null) {
            act.findViewById<android.widget.FrameLayout>(android.R.id.content)?.addView(c)
        } else {
            act = SdkBootstrap.activityRef.get()
            if (act != null) {
                act.findViewById<android.widget.FrameLayout>(android.R.id.content)?.addView(c)
            }
        }
        if (act == null) return
        val maxNativeView: MaxNativeAdView?
        if (nativeAdView != null) {
            Logger2.logDebug(StringDecryptor.decrypt("", ""))
            maxNativeView = nativeAdView
        } else {
            Logger2.logDebug(StringDecryptor.decrypt("", ""))
            val viewBinder = MaxNativeAdViewBinder.Builder(R.layout.wsdk_native_custom_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setStarRatingContentViewGroupId(R.id.star_rating_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build()
            maxNativeView = MaxNativeAdView(viewBinder, SdkBootstrap.application)
        }
        updateLayout()
        if (maxNativeView != null) {
            // Only a newly built view is rendered with loadedAd.
            if (nativeAdView == null) {
                nativeAdLoader?.render(maxNativeView, loadedAd)
            }
            ViewUtils.removeAllChildViews(c)
            // 0 is VISIBLE. Old children are cleared first so repeated calls don't stack ad views
            // or close buttons.
            c.visibility = 0
            c.addView(maxNativeView)
            val btnClose = android.widget.ImageView(act).apply {
                setImageResource(R.drawable.wsdk_icon_close)
                // The close button is 24dp square with 12dp top and right margins; at density 2.0
                // that is 48px square with 24px margins. Tapping it asks AdManager to hide the
                // banner for this unit.
                layoutParams = FrameLayout.LayoutParams(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, act.getResources().getDisplayMetrics()).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, act.getResources().getDisplayMetrics()).toInt()
                ).apply {
                    gravity = Gravity.END or Gravity.TOP
                    topMargin = (12 * act.getResources().getDisplayMetrics().density).toInt()
                    rightMargin = (12 * act.getResources().getDisplayMetrics().density).toInt()
                }
                setOnClickListener { AdManager.hideBanner(adUnit) }
            }
            c.addView(btnClose)
        }
    }

    override fun loadWithConfig(adUnit: String, nativeConfig: AdLoadCallback) {
        val nativeAdLoader = MaxNativeAdLoader(adUnit)
        this.nativeAdLoader = nativeAdLoader
        nativeAdLoader.setRevenueListener { ad ->
            score = ad.revenue
            config?.onAdEvent(
                label,
                ad.networkName ?: StringDecryptor.decrypt("", ""),
                score,
                ad.format.label ?: StringDecryptor.decrypt("", ""),
                ad.placement ?: StringDecryptor.decrypt("", ""),
                UUID.randomUUID().toString()
            )
            MediationManager.trackAdRevenue(ad)
            AdRevenueTracker.reportMaxAdRevenue(StringDecryptor.decrypt("", ""), ad)
        }
        nativeAdLoader.setNativeAdListener(NativeAdEventListener(this, nativeConfig))
        nativeAdLoader.loadAd()
        // nativeConfig is notified right after the load is requested, not when the load completes.
        nativeConfig.onAdEvent()
    }

    override fun load() {
        // This releases rather than loads: the held ad is destroyed through the loader and
        // cleared, and nothing happens when no ad is held.
        val loadedAd = loadedAd
        if (loadedAd != null) {
            nativeAdLoader?.destroy(loadedAd)
            this.loadedAd = null
        }
    }

    override fun isReady(): Boolean {
        val ad = loadedAd ?: return false
        // An ad with no nativeAd object still counts as ready; only an expired one is rejected.
        if (ad.nativeAd != null && ad.nativeAd.isExpired) {
            return false
        }
        return true
    }

    override fun show(adUnit: String) {
        // Empties and hides the container, releases the ad, then reports the unit as finished with
        // false.
        ViewUtils.removeAllChildViews(container)
        container?.visibility = 8
        load()
        config?.onAdFinished(adUnit, false)
    }
}
