/*
 * Shows a full-screen native ad that a caller hands over through shared companion state, then
 * cleans the ad up when the screen closes. The caller uses launch, which stores the holder and ad
 * type and only then starts this activity. onCreate reads that stored holder, fills a NativeAdView
 * with the ad's assets and starts an AdCountDownTimer. onDestroy calls releaseAds, which destroys
 * the ad, releases the holder and ends its session. If launch was not used first, no ad is bound
 * and only the countdown runs.
 */
package com.example.ad_lib.ad

import timer.AdCountDownTimer
import decoder.StringDecoder
import holder.NativeAdHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.example.ad_lib.R
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdHostActivity : Activity() {

    private lateinit var countdownText: TextView
    private lateinit var closeButton: ImageView

    /**
     * State here lives outside any activity instance, so it bridges the caller and the activity
     * created by startActivity; only one pending holder exists, and a second launch replaces the
     * first.
     */
    companion object AdHostControl {
        // Keep the holder alive so we can release it after the ad is closed
        private var pendingAdHolder: NativeAdHolder? = null
        /**
         * Starting value until launch calls setAdType; onCreate compares it against a decoded
         * string to choose the countdown length.
         */
        private var adType = StringDecoder.decode("", "")

        /**
         * Both values are stored before startActivity so they are already set when the new
         * activity's onCreate reads them.
         */
        fun launch(activity: Activity, holder: NativeAdHolder?, adType: String) {
            pendingAdHolder = holder
            setAdType(adType)
            val intent = Intent(activity, NativeAdHostActivity::class.java)
            activity.startActivity(intent)
        }

        fun getPendingAdHolder(): NativeAdHolder? {
            return pendingAdHolder
        }

        fun getAdType(): String {
            return adType
        }

        /**
         * Does nothing when no holder is pending; otherwise it destroys the native ad, releases
         * the holder, then ends the holder's session (if any) as successful, tagged with the
         * current adType.
         */
        fun releaseAds() {
            pendingAdHolder?.let {
                it.nativeAd?.destroy()
                it.release()
                // 結束當前會話
                pendingAdHolder?.session?.let { session ->
                    session.end(success = true, source = adType)
                }
            }
        }

        fun setAdType(type: String) {
            adType = type
        }
    }

    // Video lifecycle callbacks for the native ad's media
    private class NativeAdVideoCallbacks : VideoController.VideoLifecycleCallbacks()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen immersive
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        /**
         * Hides the status and navigation bars; the sticky immersive flag lets them reappear
         * briefly on a swipe and hide again.
         */
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )

        setContentView(R.layout.wsdk_activity_ad_host)

        countdownText = findViewById(R.id.tv_countdown)
        closeButton = findViewById(R.id.iv_close)

        // Hide close button initially
        countdownText.visibility = View.VISIBLE
        /**
         * INVISIBLE rather than GONE keeps the button's space reserved in the layout.
         */
        closeButton.visibility = View.INVISIBLE
        /**
         * Finishing is the only exit the shown code offers, since the back key is consumed; it
         * leads to onDestroy and so to releaseAds.
         */
        closeButton.setOnClickListener { finish() }

        // Inflate ad layout into container
        val container = findViewById<FrameLayout>(R.id.fl_ad_contain)
        val holder = pendingAdHolder
        val ad = holder?.nativeAd
        /**
         * With no holder or no ad, the container is left as the layout defines it.
         */
        if (ad != null) {
            // Inflated without a parent; it is attached to the container only after binding.
            val adContainer = layoutInflater.inflate(R.layout.wsdk_ad_admob_native_full, null)

            // Bind views
            val adView = adContainer.findViewById<NativeAdView>(R.id.native_ad_view)
            val mediaView = adContainer.findViewById<MediaView>(R.id.ad_media)
            adView.mediaView = mediaView
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            val headlineView = adContainer.findViewById<TextView>(R.id.ad_headline)
            adView.headlineView = headlineView
            val bodyView = adContainer.findViewById<TextView>(R.id.ad_body)
            adView.bodyView = bodyView
            val callToActionView = adContainer.findViewById<Button>(R.id.ad_call_to_action)
            adView.callToActionView = callToActionView
            val iconView = adContainer.findViewById<ImageView>(R.id.ad_app_icon)
            adView.iconView = iconView
            val priceView = adContainer.findViewById<TextView>(R.id.ad_price)
            adView.priceView = priceView
            val starRatingView = adContainer.findViewById<RatingBar>(R.id.ad_stars)
            adView.starRatingView = starRatingView
            val storeView = adContainer.findViewById<TextView>(R.id.ad_store)
            adView.storeView = storeView
            val advertiserView = adContainer.findViewById<TextView>(R.id.ad_advertiser)
            adView.advertiserView = advertiserView

            headlineView.text = ad.headline
            ad.mediaContent?.let { mediaView.setMediaContent(it) }

            // Missing body and call-to-action become INVISIBLE and keep their space, while the
            // other optional assets below become GONE and collapse.
            if (ad.body == null) {
                bodyView.visibility = View.INVISIBLE
            } else {
                bodyView.visibility = View.VISIBLE
                bodyView.text = ad.body
            }
            if (ad.callToAction == null) {
                callToActionView.visibility = View.INVISIBLE
            } else {
                callToActionView.visibility = View.VISIBLE
                callToActionView.text = ad.callToAction
            }
            if (ad.icon == null) {
                iconView.visibility = View.GONE
            } else {
                iconView.setImageDrawable(ad.icon?.drawable)
                iconView.visibility = View.VISIBLE
            }
            if (ad.price == null) {
                priceView.visibility = View.GONE
            } else {
                priceView.visibility = View.VISIBLE
                priceView.text = ad.price
            }
            if (ad.store == null) {
                storeView.visibility = View.GONE
            } else {
                storeView.visibility = View.VISIBLE
                storeView.text = ad.store
            }
            if (ad.starRating == null) {
                starRatingView.visibility = View.GONE
            } else {
                // starRating is a nullable Double; the non-null assertion relies on the null check
                // just above.
                starRatingView.rating = ad.starRating!!.toFloat()
                starRatingView.visibility = View.VISIBLE
            }
            if (ad.advertiser == null) {
                advertiserView.visibility = View.GONE
            } else {
                advertiserView.text = ad.advertiser
                advertiserView.visibility = View.VISIBLE
            }

            // Called after every asset view is registered on adView, so the SDK knows which views
            // belong to the ad.
            adView.setNativeAd(ad)
            val mediaContent = ad.mediaContent
            val vc = mediaContent?.videoController
            // Callbacks are attached only when the media has video; for image-only media the
            // controller is skipped.
            if (vc != null && mediaContent?.hasVideoContent() == true) {
                vc.setVideoLifecycleCallbacks(NativeAdVideoCallbacks())
            }

            // Clears whatever the container held so the ad view is its only child.
            container.removeAllViews()
            container.addView(adContainer)
        }

        // Start countdown
        countdownText.visibility = View.VISIBLE
        /**
         * A matching ad type gives 15000 ms and any other gives 5000 ms; adding 1000 yields 16000
         * or 6000 ms passed to the timer.
         */
        val countDown: Long = if (getAdType() == StringDecoder.decode("", "")) 15000 else 5000
        val count = countDown + 1000
        AdCountDownTimer(this, count).start()
    }

    override fun onDestroy() {
        // Release the ad when closing
        releaseAds()
        super.onDestroy()
    }

    /**
     * Suppresses the back button. Returning `true` from onKeyDown signals the system that we
     * have consumed the event and it should not be passed further down the chain, thus preventing
     * the default back button behavior.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Returning true consumes the back key, so only other keys reach the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Consume the event, preventing the Activity from finishing.
            return true
        }
        // For any other key, let the system handle it as usual.
        return super.onKeyDown(keyCode, event)
    }
}
