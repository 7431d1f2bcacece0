/*
 * Loads and displays a single native ad in a bottom-anchored FrameLayout overlay on the current
 * activity. loadWithConfig starts loading on an IO coroutine, which receives this controller;
 * loadedAd holds an ad that is ready to display. setName inflates the native layout, binds each
 * asset, moves loadedAd into shownAd and adds a close button. show hides the overlay and calls
 * load, which destroys shownAd. isReady is true only while loadedAd is set, so every display needs
 * a new load first.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NativeAdController() : NativeAdView2() {
    /**
     * Ad waiting to be displayed; isReady reports whether it is set.
     */
    @JvmField
    var loadedAd: NativeAd? = null
    /**
     * Ad currently on screen; it is kept so that load can destroy it.
     */
    @JvmField
    var shownAd: NativeAd? = null
    /**
     * Cleared on the first loadWithConfig call so that only that first call is delayed.
     */
    @JvmField
    var firstAttempt = true
    @JvmField
    var placementName = ""


    private fun retryLoad() {
        AdLoaderRegistry.loadAds(AdType.NATIVE.typeName)
    }

    /**
     * The first call on an instance is re-posted after 5000 ms. The flag is cleared before
     * posting, so the re-entry goes straight to loading.
     */
    override fun loadWithConfig(placementId: String, loadCallback: AdLoadCallback) {
        if (firstAttempt) {
            firstAttempt = false
            ThreadUtils.mainHandler.postDelayed(
                { loadWithConfig(placementId, loadCallback) },
                5000L
            )
            return
        }
        val activity: Activity? = SdkBootstrap.activityRef.get()
        if (activity != null) {
            // Loading runs on an IO coroutine. This method returns without waiting, so isReady
            // stays false until the coroutine finishes its work.
            CoroutineScope(Dispatchers.IO).launch {
                NativeAdLoadCoroutine(
                activity,
                placementId,
                loadCallback,
                this@NativeAdController
            ).load()
            }
            return
        }
        // With no current activity, code 30_000_001 is reported through config with an elapsed
        // time of 0, not through loadCallback.
        val errorCode: AdErrorCode = AdErrorCode.fromCode(30_000_001)
        config?.onAdEvent(errorCode.message, errorCode.code, 0)
    }

    override fun setName(placementId: String) {
        if (TextUtils.isEmpty(placementId)) {
            val decrypt: String = StringDecryptor.decrypt("", "")
            Logger2.logError(Logger2.sdkLogTag, decrypt)
            return
        }
        // A placement missing from loadingStates counts as false and is rejected with only a log
        // entry.
        if (!AdManager.loadingStates.getOrDefault(placementId, false)) {
            val decrypt2: String = DecryptAppender.decryptAppend(
                "",
                "",
                StringBuilderJoinUtils.appendJoined(
                    "",
                    "",
                    StringBuilder(),
                    placementId
                )
            )
            Logger2.logError(Logger2.sdkLogTag, decrypt2)
            return
        }
        label = placementId
        var frameLayout: FrameLayout? = container
        // The overlay container is created once, with GONE visibility, at the bottom of the
        // current activity's content view, and is reused afterwards.
        if (frameLayout == null) {
            val activity: Activity? = SdkBootstrap.activityRef.get()
            if (activity == null) {
                frameLayout = null
            } else {
                // Create a hidden bottom container and attach it to the content view
                val fl = FrameLayout(activity)
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                fl.layoutParams = lp
                fl.visibility = View.GONE
                container = fl
                activity.findViewById<FrameLayout?>(android.R.id.content)?.addView(fl)
                frameLayout = fl
            }
        }
        // An empty ad slot, or no activity for building the container, is reported as code
        // 10_000_003 and nothing is shown.
        if (!isReady() || frameLayout == null) {
            config?.onAdEvent(
                label,
                AdErrorCode.fromCode(10_000_003)
            )
            return
        }
        // The container is detached first so it can be re-attached to the previous activity's
        // content view if one exists, or otherwise to the current activity's.
        ViewUtils.removeFromParent(frameLayout)
        var hostActivity: Activity? = SdkBootstrap.previousActivityRef.get()
        if (hostActivity != null) {
            hostActivity.findViewById<FrameLayout?>(android.R.id.content)?.addView(frameLayout)
        } else {
            hostActivity = SdkBootstrap.activityRef.get()
            if (hostActivity != null) {
                hostActivity.findViewById<FrameLayout?>(android.R.id.content)?.addView(frameLayout)
            }
        }
        // If neither activity reference resolves, the method returns silently and the container
        // stays detached.
        if (hostActivity == null) {
            return
        }
        val inflater: LayoutInflater? =
            ContextCompat.getSystemService(
                hostActivity,
                LayoutInflater::class.java
            )
        val from: NativeAdView =
            inflater?.inflate(
                R.layout.wsdk_layout_native_admob,
                null
            ) as NativeAdView
        from.setMediaView(from.findViewById<MediaView?>(R.id.ad_media))
        from.setHeadlineView(from.findViewById<TextView?>(R.id.ad_headline))
        from.setBodyView(from.findViewById<TextView?>(R.id.ad_body))
        from.setCallToActionView(from.findViewById<TextView?>(R.id.ad_call_to_action))
        from.setIconView(from.findViewById<ImageView?>(R.id.ad_app_icon))
        from.setPriceView(from.findViewById<TextView?>(R.id.ad_price))
        from.setStarRatingView(from.findViewById<RatingBar?>(R.id.ad_stars))
        from.setStoreView(from.findViewById<TextView?>(R.id.ad_store))
        from.setAdvertiserView(from.findViewById<TextView?>(R.id.ad_advertiser))
        (from.headlineView as TextView).text = loadedAd?.headline
        val nativeAd: NativeAd? = loadedAd
        if (nativeAd != null) {
            val mediaContent: MediaContent? = nativeAd.mediaContent
            if (mediaContent != null) {
                (from.mediaView as MediaView).setMediaContent(mediaContent)
                val videoController: VideoController = mediaContent.videoController
                // Video lifecycle callbacks are attached only when the media content has video.
                if (mediaContent.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(VideoPlaybackListener())
                }
            }
        }
        // A missing optional asset is made INVISIBLE, so its space stays reserved; only the icon
        // below uses GONE and collapses.
        if (loadedAd?.body == null) {
            (from.bodyView as TextView).visibility = View.INVISIBLE
        } else {
            (from.bodyView as TextView).visibility = View.VISIBLE
            (from.bodyView as TextView).text = loadedAd?.body
        }
        if (loadedAd?.callToAction == null) {
            (from.callToActionView as TextView).visibility = View.INVISIBLE
        } else {
            (from.callToActionView as TextView).visibility = View.VISIBLE
            (from.callToActionView as TextView).text = loadedAd?.callToAction
        }
        if (loadedAd?.icon == null) {
            (from.iconView as ImageView).visibility = View.GONE
        } else {
            (from.iconView as ImageView).setImageDrawable(loadedAd?.icon?.drawable)
            (from.iconView as ImageView).visibility = View.VISIBLE
        }
        if (loadedAd?.price == null) {
            (from.priceView as TextView).visibility = View.INVISIBLE
        } else {
            (from.priceView as TextView).visibility = View.VISIBLE
            (from.priceView as TextView).text = loadedAd?.price
        }
        if (loadedAd?.store == null) {
            (from.storeView as TextView).visibility = View.INVISIBLE
        } else {
            (from.storeView as TextView).visibility = View.VISIBLE
            (from.storeView as TextView).text = loadedAd?.store
        }
        if (loadedAd?.starRating == null) {
            (from.starRatingView as RatingBar).visibility = View.INVISIBLE
        } else {
            (from.starRatingView as RatingBar).rating = loadedAd?.starRating!!.toFloat()
            (from.starRatingView as RatingBar).visibility = View.VISIBLE
        }
        if (loadedAd?.advertiser == null) {
            (from.advertiserView as TextView).visibility = View.INVISIBLE
        } else {
            (from.advertiserView as TextView).text = loadedAd?.advertiser
            (from.advertiserView as TextView).visibility = View.VISIBLE
        }
        val nativeAd2: NativeAd? = loadedAd
        if (nativeAd2 == null) {
            return
        }
        updateLayout()
        // The ad is bound only after all the asset views are filled and registered.
        from.setNativeAd(nativeAd2)
        // Old children are removed so the overlay holds one ad view and one close button.
        ViewUtils.removeAllChildViews(frameLayout)
        frameLayout.addView(from)
        frameLayout.visibility = View.VISIBLE
        shownAd = loadedAd
        // Clearing loadedAd makes isReady false until another load completes, so the same ad
        // cannot be displayed twice.
        loadedAd = null
        val closeBtn: ImageView = ImageView(hostActivity)
        closeBtn.setImageResource(R.drawable.wsdk_icon_close)
        // The size is given in dp and scaled by screen density, e.g. at density 2.0 the button is
        // 48 px square with a 24 px margin.
        val btnSize: Int = (24 * hostActivity.resources.displayMetrics.density).toInt()
        val btnParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            btnSize,
            btnSize
        )
        btnParams.gravity = Gravity.TOP or Gravity.END
        val margin: Int = (12 * hostActivity.resources.displayMetrics.density).toInt()
        btnParams.topMargin = margin
        btnParams.rightMargin = margin
        closeBtn.layoutParams = btnParams
        frameLayout.addView(closeBtn)
        // Tapping the close button hands the placement to AdManager.hideBanner.
        closeBtn.setOnClickListener { view ->
            onCloseClicked(
                placementId,
                view
            )
        }
    }


    /**
     * Empties and hides the overlay, destroys the displayed ad through load, and then reports the
     * finish with false.
     */
    override fun show(placementId: String) {
        ViewUtils.removeAllChildViews(container)
        container?.visibility = View.GONE
        load()
        config?.onAdFinished(label, false)
    }

    override fun isReady(): Boolean = loadedAd != null

    private fun onCloseClicked(placementId: String, view: View?) {
        AdManager.hideBanner(placementId)
    }

    /**
     * Destroys the displayed ad and clears the reference so it is not destroyed twice; nothing
     * happens when no ad is displayed.
     */
    override fun load() {
        val ad = shownAd
        if (ad != null) {
            ad.destroy()
            shownAd = null
        }
    }

}
