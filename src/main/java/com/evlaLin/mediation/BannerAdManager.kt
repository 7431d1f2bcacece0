/*
 * Manages one LevelPlay banner. loadWithConfig creates and loads a banner view on the main thread,
 * setName places that view in a FrameLayout on screen, and loadBanner takes it down and destroys
 * it. The fields carry the shared state: bannerView and isLoaded decide readiness, container is
 * created once and moved between activities, and label holds the adId last shown. A show needs a
 * prior load and a true entry in AdManager.bannerShowRequests for that adId. Because hiding
 * destroys the view, each show after a hide needs a new load.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import java.util.UUID

internal class BannerAdManager : BannerAdBase() {
    /**
     * Created lazily by setName and then reused. It is moved to whichever activity shows the
     * banner and is hidden with GONE when not in use.
     */
    var container: FrameLayout? = null
    var bannerView: LevelPlayBannerAdView? = null
    var adInfo: LevelPlayAdInfo? = null
    var isLoaded = false
    var auctionId: String? = null
    var impressionData: LevelPlayImpressionData? = null
    /**
     * Built once in init, so the same listener instance is attached to every banner view that
     * createBannerView makes.
     */
    val impressionListener: LevelPlayImpressionDataListener?

    init {
        impressionListener = LevelPlayImpressionDataListener { impressionData ->
            onImpressionData(
                this,
                impressionData
            )
        }
    }

    override fun loadWithConfig(placementId: String, loadCallback: AdLoadCallback) {
        val callbackListenerWeakReference: AdEventListener = loadCallback
        val listener = callbackListenerWeakReference

        // When no activity is available, nothing is created and loadCallback is never called.
        val activity = SdkBootstrap.activityRef.get()
        if (activity != null) {
            ThreadUtils.runOnMainThread {
                createBannerView(
                    this@BannerAdManager,
                    activity,
                    placementId,
                    listener
                )
            }
        }
    }

    override fun setName(adId: String) {
        if (TextUtils.isEmpty(adId)) {
            val s1 = StringDecryptor.decrypt("", "")
            Logger2.logError(Logger2.sdkLogTag, s1)
            return
        }

        // A show only goes ahead when this adId has been flagged true in bannerShowRequests. A
        // missing entry counts as false and is logged as an error.
        if (!(AdManager.bannerShowRequests.getOrDefault(adId, false) as Boolean)) {
            val s1 = DecryptAppender.decryptAppend(
                "",
                "",
                StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adId)
            )
            Logger2.logError(Logger2.sdkLogTag, s1)
            return
        }

        label = adId
        val activity = SdkBootstrap.activityRef.get()
        // temp holds the existing container. If none exists and an activity is available, it
        // becomes a new hidden, bottom-centred FrameLayout attached to that activity's content
        // view. It stays null only when no activity is available.
        var temp = container
        if (temp == null) {
            // 容器不存在时在当前界面创建
            val ownerActivity = SdkBootstrap.activityRef.get()
            if (ownerActivity != null) {
                temp = FrameLayout(ownerActivity)
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                temp.layoutParams = lp
                temp.visibility = View.GONE
                container = temp
                val rootView = ownerActivity.findViewById<View>(android.R.id.content) as FrameLayout?
                rootView?.addView(container)
            }
        }
        // Showing needs a current activity, a loaded banner view and a container. Without all
        // three, config gets an error event instead.
        if (activity != null && this.isReady() && temp != null) {
            // The container is detached from its old parent first, because an Android view can
            // have only one parent. It is then added to the previous activity when one is set, and
            // otherwise to the current activity.
            val lastActivity = SdkBootstrap.previousActivityRef.get()
            if (lastActivity != null) {
                ViewUtils.removeFromParent(temp)
                val rootView = lastActivity.findViewById<View>(android.R.id.content) as FrameLayout
                rootView.addView(temp)
            } else {
                ViewUtils.removeFromParent(temp)
                val rootView = activity!!.findViewById<View>(android.R.id.content) as FrameLayout?
                rootView?.addView(temp)
            }
            // Clearing the container removes any banner view left from an earlier show before the
            // current one is added.
            ViewUtils.removeAllChildViews(temp)
            val curContainer = temp
            val kp = curContainer.getLayoutParams() as FrameLayout.LayoutParams
            ScreenUtils.getScreenHeight(activity)
            // Only Bottom anchors the banner at the bottom; every other position anchors it at the
            // top.
            if (BannerPosition.Bottom == this.position) {
                kp.bottomMargin = 0
                kp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            } else {
                kp.topMargin = 0
                kp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            curContainer.layoutParams = kp
            curContainer.visibility = View.VISIBLE
            curContainer.addView(this.bannerView)
            val config = this.config
            // The success event reports the ad's network, format, placement and auction id.
            // Fallback values are used when adInfo is null, and a fresh random UUID stands in when
            // no auction id is known.
            config?.onAdEvent(
                this.label,
                this.adInfo?.adNetwork ?: StringDecryptor.decrypt("", ""),
                this.bidPrice,
                this.adInfo?.adFormat ?: StringDecryptor.decrypt("", ""),
                this.adInfo?.placementName ?: StringDecryptor.decrypt("", ""),
                this.adInfo?.auctionId ?: UUID.randomUUID().toString()
            )
        } else {
            val config = this.config
            config?.onAdEvent(this.label, AdErrorCode.fromCode(10000003))
        }
    }

    override fun loadBanner(placementName: String) {
        // Nothing is hidden while label is empty.
        if (!TextUtils.isEmpty(this.label)) {
            ViewUtils.removeAllChildViews(container)
            if (container != null) container!!.visibility = View.GONE
            // load() destroys the banner view and clears isLoaded, so isReady() turns false and
            // the next show needs a new loadWithConfig.
            this.load()
            val config = this.config
            config?.onAdFinished(this.label, false)
        }
    }

    override fun isReady(): Boolean = this.bannerView != null && this.isLoaded

    override fun load() {
        // The old view is destroyed before its reference is dropped, so it is released rather than
        // just forgotten.
        if (this.bannerView != null) bannerView!!.destroy()
        this.bannerView = null
        this.isLoaded = false
    }

    companion object {
        private fun onImpressionData(adManager: BannerAdManager, data: LevelPlayImpressionData) {
            // Impressions whose auction id differs from the stored auctionId are ignored.
            if (data.auctionId == adManager.auctionId) {
                adManager.impressionData = data
                AdRevenueTracker.reportLevelPlayImpression(StringDecryptor.decrypt("", ""), data)
            }
        }

        private fun createBannerView(
            adManager: BannerAdManager,
            activity: Activity,
            placementId: String?,
            callback: AdEventListener
        ) {
            // Any previous banner view is destroyed before a new one replaces it in
            // adManager.bannerView.
            if (adManager.bannerView != null) adManager.bannerView!!.destroy()
            val adSize = LevelPlayAdSize.BANNER

            val config = LevelPlayBannerAdView.Config.Builder()
                .setAdSize(adSize)
                .build()
            adManager.bannerView = LevelPlayBannerAdView(
                activity,
                placementId, config
            )
            // Listeners are attached before loadAd, so that load and impression results reach this
            // manager.
            adManager.bannerView!!.setImpressionDataListener(adManager.impressionListener)
            if (adManager.bannerView != null) {
                adManager.bannerView!!.setBannerListener(
                    BannerAdListener2(
                        adManager,
                        callback
                    )
                )
                adManager.bannerView!!.loadAd()
                // callback.onAdEvent() fires as soon as loadAd is requested, not when the banner
                // finishes loading.
                callback!!.onAdEvent()
            }
        }
    }
}
