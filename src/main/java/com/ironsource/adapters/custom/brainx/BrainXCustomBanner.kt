/*
 * Loads a TD banner view for an ironSource banner slot and hands it to mediation once it has
 * loaded. TD load, click, show and error callbacks are forwarded to the BannerAdListener, and
 * destroyAd releases the stored view.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import com.ironsource.adapters.custom.brainx.NetworkConst.PLACEMENT_ID
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerAdView
import com.td.out.TDBannerConfig

class BrainXCustomBanner(networkSettings: NetworkSettings) :
    BaseBanner<BrainXCustomAdapter?>(networkSettings) {
    /**
     * Holds only the view from the latest loadAd, so destroyAd reaches only that one.
     */
    private var bannerAdView: TDBannerAdView? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity, size: ISBannerSize,
        listener: BannerAdListener
    ) {
        val placementId = adData.configuration[PLACEMENT_ID].toString()
        // The TD request always uses the 320x50 config, whatever size mediation asks for. Only the
        // layout params below follow that size.
        val view =
            TDBannerAdView(activity, placementId, TDBannerConfig(TDBannerConfig.BannerSize.W_320_H_50))
        bannerAdView = view
        view.setListener(object : TDBannerAdListener {
            override fun onAdLoaded(ad: TDBanner) {
                // The layout size is the mediation size in dp converted to pixels, and the view is
                // centered in its container.
                val layoutParams = FrameLayout.LayoutParams(
                    dp2px(activity, size.width.toFloat()), dp2px(activity, size.height.toFloat())
                )
                layoutParams.gravity = Gravity.CENTER
                listener.onAdLoadSuccess(view, layoutParams)
            }

            override fun onAdClicked() {
                listener.onAdClicked()
            }

            override fun onAdShowed() {
                listener.onAdOpened()
            }

            override fun onAdDismissed() {
            }

            override fun onError(error: TDError) {
                val code = error.code
                // Only TD's no-content code is reported as no fill. Every other TD error counts as
                // internal, and the TD code and message pass through unchanged.
                val errorType: AdapterErrorType = if (code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
                listener.onAdLoadFailed(errorType, code, error.msg)
            }
        })
        // The listener is set before load, so callbacks from this load reach it.
        view.load()
    }

    override fun destroyAd(adData: AdData) {
        bannerAdView?.destroy()
    }

    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel. At density 2.75, 50 dp gives 137.5 + 0.5 = 138 px, and 320
        // dp gives 880 px.
        return (dpValue * scale + 0.5f).toInt()
    }
}
