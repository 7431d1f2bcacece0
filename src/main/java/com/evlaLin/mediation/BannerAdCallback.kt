/*
 * Routes banner callbacks to the listener held by SdkBootstrap, read afresh on each call, so a
 * listener set later is used and a null one drops the event.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

/**
 * Forwards banner callbacks to the SDK listener.
 * `onAdResult` is reported as the banner's removal.
 */
internal class BannerAdCallback : AdCallback {

    override fun onAdError(adName: String?, code: AdErrorCode) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onBannerShowFail(adName, code)
    }

    override fun onAdEvent(adName: String) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onBannerShow(adName)
    }

    /**
     * The success flag is not read, so successful and failed results are reported the same way.
     */
    override fun onAdResult(adName: String, success: Boolean) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onBannerRemoved(adName)
    }
}
