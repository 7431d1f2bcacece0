package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

/**
 * Forwards native ad callbacks to the SDK listener.
 * `onAdResult` is reported as the native ad's removal.
 */
internal class NativeAdCallback : AdCallback {

    override fun onAdError(adName: String?, code: AdErrorCode) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onNativeShowFail(adName, code)
    }

    override fun onAdEvent(adName: String) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onNativeShow(adName)
    }

    override fun onAdResult(adName: String, success: Boolean) {
        val listener: EvlaLinSdkListener? = SdkBootstrap.sdkListener
        listener?.onNativeRemoved(adName)
    }
}
