/*
 * Shows one AdMob banner over an activity's content view and takes it down again. loadWithConfig
 * builds a BANNER-sized AdView for the current activity, attaches load and paid-event listeners
 * and starts the request. setName puts that view into a FrameLayout pinned to the top or bottom of
 * the screen, but only when AdManager.bannerShowRequests marks the unit as requested and isReady
 * holds. loadBanner hides and empties the container, then calls load, which destroys the view.
 * Paid events become a score and are passed on to revenue tracking.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition

class BannerAdapter : BannerAdBase() {
    /**
     * Replaced by each loadWithConfig and set to null by load; isReady treats null as not ready.
     */
    var adView: AdView? = null
    /**
     * Created on the first successful setName and reused afterwards; loadBanner only empties and
     * hides it.
     */
    var container: FrameLayout? = null
    var unitLabel = ""
    /**
     * Must be true, together with a non-null adView, before setName will show anything.
     */
    var loaded = false

    override fun loadWithConfig(unitId: String, callback: AdLoadCallback) {
        // Without a live activity no view is built, and the error goes to config rather than to
        // callback.
        val act = SdkBootstrap.activityRef.get() as Activity?
        if (act == null) {
            val error = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(error.message, error.code, 0)
            return
        }
        val view = AdView(act)
        adView = view
        view.setAdUnitId(unitId)
        adView?.setAdSize(AdSize.BANNER)
        // Through the AdListener contract, this listener receives the outcome of the request
        // started below.
        adView?.setAdListener(GoogleBannerListener(callback, this))
        // The unit id is captured here, so each paid event is reported against the unit this view
        // was built for.
        adView?.setOnPaidEventListener(OnPaidEventListener { adValue ->
            reportPaidEvent(this, unitId, adValue)
        })
        adView?.loadAd(AdRequest.Builder().build())
        // Runs as soon as the request is issued, before the ad has finished loading.
        callback.onAdEvent()
    }

    override fun setName(unitId: String) {
        if (TextUtils.isEmpty(unitId)) {
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt(
                    "",
                    ""
                )
            )
            return
        }
        // A unit with no entry counts as false, so it is logged and skipped like an explicit
        // false.
        val show = AdManager.bannerShowRequests.getOrDefault(unitId, false) as Boolean
        if (!show) {
            Logger2.logError(
                Logger2.sdkLogTag,
                DecryptAppender.decryptAppend(
                    "",
                    "",
                    StringBuilderJoinUtils.appendJoined(
                        "",
                        "",
                        StringBuilder(),
                        unitId
                    )
                )
            )
            return
        }
        // Stored before the readiness check, so the error event below and later loadBanner calls
        // refer to this unit.
        label = unitId
        val act = SdkBootstrap.activityRef.get() as Activity?
        var layout = container
        // The first show builds the container at full width and wrapped height (-1, -2), with
        // gravity 81 (bottom, centered horizontally). It starts hidden and is attached to the
        // activity's content view.
        if (layout == null) {
            val ctx = SdkBootstrap.activityRef.get() as Activity?
            if (ctx == null) {
                layout = null
            } else {
                val created = FrameLayout(ctx)
                val lp = FrameLayout.LayoutParams(-1, -2)
                lp.gravity = 81
                created.setLayoutParams(lp)
                created.setVisibility(View.GONE)
                container = created
                val decor = ctx.findViewById<FrameLayout>(android.R.id.content)
                decor?.addView(container)
                layout = container
            }
        }
        // Any missing piece aborts with an error event for the label, and the container stays
        // hidden.
        if (act == null || !isReady() || layout == null) {
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
            return
        }
        // The container goes to the previous activity when there is one, otherwise to the current
        // one. It is detached first because a view that still has a parent cannot be added to
        // another.
        val prev = SdkBootstrap.previousActivityRef.get() as Activity?
        if (prev != null) {
            ViewUtils.removeFromParent(layout)
            prev.findViewById<FrameLayout>(android.R.id.content).addView(layout)
        } else {
            ViewUtils.removeFromParent(layout)
            val decor = act.findViewById<FrameLayout>(android.R.id.content)
            decor?.addView(layout)
        }
        // Clears any earlier banner so only the current adView ends up inside.
        ViewUtils.removeAllChildViews(layout)
        val lp = layout.getLayoutParams() as FrameLayout.LayoutParams
        ScreenUtils.getScreenHeight(act)
        // Bottom uses gravity 81 (bottom, centered) and any other position uses 49 (top,
        // centered), each with its margin reset to 0.
        if (BannerPosition.Bottom === position) {
            lp.bottomMargin = 0
            lp.gravity = 81
        } else {
            lp.topMargin = 0
            lp.gravity = 49
        }
        layout.setLayoutParams(lp)
        layout.setVisibility(View.VISIBLE)
        layout.addView(adView)
    }

    override fun loadBanner(unitId: String) {
        // An empty label means no unit was shown, so there is nothing to hide.
        if (TextUtils.isEmpty(this.label)) return
        ViewUtils.removeAllChildViews(container)
        container?.setVisibility(View.GONE)
        // Destroys the AdView, so isReady stays false until loadWithConfig builds a new one.
        this.load()
        config?.onAdFinished(label, false)
    }

    override fun isReady(): Boolean {
        return adView != null && loaded
    }

    override fun load() {
        // Detaching before destroy keeps the container from holding a destroyed view; the null
        // reference then makes isReady false.
        ViewUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
    }

    companion object {
        @JvmStatic
        fun reportPaidEvent(
            adapter: BannerAdapter,
            unitId: String?,
            `value`: AdValue,
        ) {
            // valueMicros counts millionths of the currency unit, so 2500 micros gives a score of
            // 0.0025.
            adapter.score = value.valueMicros / 1E6
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt(
                    "",
                    ""
                ) + adapter.score
            )
            AdsManager.logAdRevenue(value)
            // The response info is read from the adapter's current adView and is passed as null
            // once that view has been destroyed.
            AdRevenueTracker.reportAdMobRevenue(
                StringDecryptor.decrypt(
                    "",
                    ""
                ),
                unitId ?: "",
                value,
                adapter.adView?.getResponseInfo()?.getLoadedAdapterResponseInfo(),
                adapter.adView?.getResponseInfo()?.getResponseExtras()
            )
        }
    }
}
