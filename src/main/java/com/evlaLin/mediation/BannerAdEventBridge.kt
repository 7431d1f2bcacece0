package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

/**
 * Bridges banner callbacks into the SDK listener.
 * `onAdResult` is reported as the banner's removal.
 */
internal class BannerAdEventBridge : AdCallback {

    override fun onAdError(adName: String?, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onBannerShowFail(adName, error)
    }

    override fun onAdEvent(adName: String) {
        SdkBootstrap.sdkListener?.onBannerShow(adName)
    }

    override fun onAdResult(adName: String, success: Boolean) {
        SdkBootstrap.sdkListener?.onBannerRemoved(adName)
    }
}
