/*
 * Handles the result of fetching a native ad unit for display. A present unit is registered in
 * AdManager's pending holders and loading states, given the requested position and margins, and
 * started with a NativeAdCallback. A missing unit is logged, reported to the listener as a show
 * failure and recorded in analytics. Every path returns true.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.enums.NativePosition
import kotlin.jvm.internal.Ref

class NativeShowCallback(
    val adUnitId: String,
    val positionRef: Ref.ObjectRef<NativePosition>,
    val widthRef: Ref.IntRef,
    val heightRef: Ref.IntRef,
    val strategyItem: AdStrategyItem?
) : Function1<AdUnit?, Boolean> {
    override fun invoke(adUnit: AdUnit?): Boolean {
        if (adUnit != null) {
            val pendingHolders = AdManager.pendingHolders
            val key = adUnitId
            pendingHolders.put(key, adUnit)
            // The true flag is what MaxNativeAdController.setName checks before showing. The
            // loader must be a NativeAdView2 or the casts below throw. The width and height refs
            // become the horizontal and vertical margins.
            AdManager.loadingStates.put(adUnitId, true)
            (adUnit.loader as NativeAdView2).position = positionRef.element
            (adUnit.loader as NativeAdView2).horizontalMargin = widthRef.element
            (adUnit.loader as NativeAdView2).verticalMargin = heightRef.element

            val strategyId = strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", "")
            adUnit.startShow(adUnitId, strategyId, NativeAdCallback())
        } else {
            val logMsg = StringDecryptor.decrypt("", "")
            Logger2.logError(logMsg)

            // One resolved error code feeds both the listener and the analytics event.
            val code = AdManager.resolveInitError()
            val listener = SdkBootstrap.sdkListener
            listener?.onNativeShowFail(adUnitId, code)

            val eventName = StringDecryptor.decrypt("", "")
            val placementId = adUnitId
            val adType = AdType.NATIVE.typeName
            val errorCode = code.code
            val errorMsg = code.message
            val extra = StringDecryptor.decrypt("", "")
            val strategyId = strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", "")

            AnalyticsReporter.trackCodeEvent(
                eventName, placementId, adType, errorCode, errorMsg, extra, strategyId
            )
        }
        return true
    }
}
