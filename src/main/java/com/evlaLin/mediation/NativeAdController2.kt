/*
 * Shows one LevelPlay native ad at a time in a bottom-centered container laid over an activity's
 * content view. loadWithConfig starts an ad request on the main thread and passes
 * NativeAdListener2 both the caller's callback and this controller. setName binds the ad held in
 * loadedAd into an inflated NativeAdLayout and moves it to shownAd. show hides the container,
 * destroys shownAd through load, then reports onAdFinished. loadedAd and auctionId are public vars
 * that this class never sets to a non-null value.
 */
package com.evlaLin.mediation

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class NativeAdController2 : NativeAdView2() {

    /**
     * Ad waiting to be displayed; isReady is true only while this is non-null, and setName hands
     * it to shownAd and clears it, so each loaded ad is bound once.
     */
    var loadedAd: LevelPlayNativeAd? = null
    var impressionData: LevelPlayImpressionData? = null
    /**
     * Ad currently bound to the container, kept so load can destroy it when the ad is hidden.
     */
    var shownAd: LevelPlayNativeAd? = null
    var auctionId: String? = null

    /**
     * Keeps and reports only impressions whose auctionId equals the stored one, so impressions
     * from other auctions are ignored.
     */
    val impressionListener = LevelPlayImpressionDataListener { data ->
        if (data.auctionId == auctionId) {
            impressionData = data
            AdRevenueTracker.reportLevelPlayImpression(StringDecryptor.decrypt("", ""), data)
        }
    }

    var isFirstRequest = true

    override fun isReady() = loadedAd != null

    /**
     * Destroys the displayed ad and drops the reference; it starts no request, and show calls it
     * when hiding.
     */
    override fun load() {
        shownAd?.destroyAd()
        shownAd = null
    }

    override fun loadWithConfig(tag: String, listener: AdLoadCallback) {
        if (isFirstRequest) {
            // The first request is deferred by five seconds.
            isFirstRequest = false
            // Re-enters this method with the flag now false, so the else branch runs. Example: a
            // first call at t=0 issues the ad request at about t=5 s, while any later call runs at
            // once.
            ThreadUtils.mainHandler.postDelayed({ loadWithConfig(tag, listener) }, 5000)
        } else {
            ThreadUtils.runOnMainThread(Runnable { loadAd(tag, listener) })
        }
    }

    private fun loadAd(tag: String, listener: AdLoadCallback) {
        // Without a current activity the request cannot be built; error 30000001 is reported to
        // config and the caller's listener is not notified.
        val activity = SdkBootstrap.activityRef.get() ?: run {
            val errorCode = AdErrorCode.fromCode(30000001)
            config?.onAdEvent(errorCode.message, errorCode.code, 0)
            return
        }

        // Removing before adding keeps a single registration of this listener instance even when
        // loading runs repeatedly.
        LevelPlay.removeImpressionDataListener(impressionListener)
        LevelPlay.addImpressionDataListener(impressionListener)

        val ad = LevelPlayNativeAd.Builder()
            .withActivity(activity)
            .withPlacementName(tag)
            .withListener(NativeAdListener2(listener, this))
            .build()
        ad.loadAd()
        // The caller is notified right after loadAd returns, not from an ad callback.
        listener.onAdEvent()
    }

    override fun setName(tag: String) {
        if (TextUtils.isEmpty(tag)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        // Tags absent from loadingStates count as false, so only tags explicitly marked true go on
        // to display.
        if (AdManager.loadingStates.getOrDefault(tag, false) == false) {
            Logger2.logError(Logger2.sdkLogTag, DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), tag)))
            return
        }

        label = tag
        // The container is built only on first use: full width, wrapped height, bottom-centered
        // and hidden, added to the current activity's content view. With no activity it stays null
        // and the error branch below runs.
        val container = this.container ?: run {
            val activity = SdkBootstrap.activityRef.get() ?: return@run null
            val frameLayout = FrameLayout(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
                visibility = View.GONE
            }
            this.container = frameLayout
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(frameLayout)
            frameLayout
        }

        if (isReady() && container != null) {
            // Moves the container to the previous activity's content view, falling back to the
            // current activity only when the previous one is gone; if both are gone the container
            // stays detached and binding is skipped.
            ViewUtils.removeFromParent(container)
            var activity = SdkBootstrap.previousActivityRef.get()
            activity?.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
            if (activity == null) {
                activity = SdkBootstrap.activityRef.get()
                activity?.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
            }

            activity?.let { ctx ->
                val binding = ContextCompat.getSystemService(ctx, LayoutInflater::class.java)
                    ?.inflate(R.layout.wsdk_layout_native, null) as NativeAdLayout

                val title = binding.findViewById<TextView>(R.id.ad_title)
                val advertiser = binding.findViewById<TextView>(R.id.ad_advertiser)
                val body = binding.findViewById<TextView>(R.id.ad_body)
                val icon = binding.findViewById<ImageView>(R.id.ad_app_icon)
                val mediaView = binding.findViewById<LevelPlayMediaView>(R.id.ad_media)
                val callToAction = binding.findViewById<TextView>(R.id.ad_call_to_action)
                val iconClose = binding.findViewById<ImageView>(R.id.iv_ad_close)

                // The close icon is always shown, and its clicks go to AdManager.hideBanner.
                iconClose.visibility = View.VISIBLE
                iconClose.setOnClickListener {
                    onCloseClicked(tag, it)
                }
                title.text = loadedAd?.title ?: ""
                body.text = loadedAd?.body ?: ""
                advertiser.text = loadedAd?.advertiser ?: ""
                // The advertiser and body views collapse when their text is null or empty.
                if (TextUtils.isEmpty(loadedAd?.advertiser)) {
                    advertiser.visibility = View.GONE
                } else {
                    advertiser.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(loadedAd?.body)) {
                    body.visibility = View.GONE
                } else {
                    body.visibility = View.VISIBLE
                }
                callToAction.text = loadedAd?.callToAction ?: StringDecryptor.decrypt("", "")
                // The icon is shown only when the ad has an icon with a drawable; if either is
                // null, the icon is hidden.
                loadedAd?.icon?.let { iconImage ->
                    iconImage.drawable?.let { drawable ->
                        icon.setImageDrawable(drawable)
                        icon.visibility = View.VISIBLE
                    } ?: run {
                        icon.visibility = View.GONE
                    }
                } ?: run {
                    icon.visibility = View.GONE
                }

                binding.setTitleView(title)
                binding.setIconView(icon)
                binding.setMediaView(mediaView)
                binding.setCallToActionView(callToAction)
                binding.setBodyView(body)
                updateLayout()

                // Replaces any earlier ad view, reveals the container and registers the ad, then
                // moves it to shownAd; isReady stays false until another ad is loaded.
                loadedAd?.let { ad ->
                    ViewUtils.removeAllChildViews(container)
                    container.visibility = View.VISIBLE
                    container.addView(binding)
                    binding.registerNativeAdViews(ad)
                    shownAd = loadedAd
                    loadedAd = null
                }
            }
        } else {
            // Reached when no ad is loaded or no container could be created.
            config?.onAdEvent(label, AdErrorCode.fromCode(10000003))
        }
    }

    /**
     * Clears and hides the container, destroys the shown ad, then reports onAdFinished with false
     * for the current label.
     */
    override fun show(tag: String) {
        ViewUtils.removeAllChildViews(container)
        container?.visibility = View.GONE
        load()
        config?.onAdFinished(label, false)
    }

    private fun retryLoad() {
        AdLoaderRegistry.loadAds(AdType.NATIVE.typeName)
    }

    private fun onCloseClicked(tag: String, view: View) {
        AdManager.hideBanner(tag)
    }
}
