/*
 * Connects an adapter's load events back to the AdUnit that started the load. Each event goes on
 * to the unit's AdEventDispatcher when one exists. Two overloads also end the suspended loadAd
 * call. The BooleanRef, shared with AdUnit.loadAd, lets only the first of those two outcomes
 * resume the continuation. reportRevenue and onAdFinished log with the session key, then either
 * send revenue to analytics or reset show state and ask for the next load.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

//代理回调
class AdLoadCallback(
        @JvmField val adUnit: AdUnit,
        @JvmField val resumed: kotlin.jvm.internal.Ref.BooleanRef,
        @JvmField val continuation: kotlinx.coroutines.CancellableContinuation<kotlin.Boolean>
) : AdEventListener{
    override fun onAdEvent(
        slotKey: String,
        eventType: String,
        revenue: Double,
        adSlot: String,
        adPosition: String,
        postId: String
    ) {
        val listener = adUnit.listener
        listener?.onAdEvent(slotKey, eventType, revenue, adSlot, adPosition, postId)
    }
    override fun onAdEvent(slotKey: String, eventType: String, revenue: Double) {
        val listener = adUnit.listener
        listener?.onAdEvent(slotKey, eventType, revenue)
    }

    /**
     * Success path: after the guard it forwards the code and resumes loadAd with true. A repeat
     * call, or a call after the failure overload, returns before forwarding anything.
     */
    override fun onAdEvent(slotKey: String, code: Int) {
        // only the first load result resumes the coroutine
        if (resumed.element) return
        // The flag is set before resuming because resuming a CancellableContinuation that has
        // already resumed throws IllegalStateException.
        resumed.element = true

        val listener = adUnit.listener
        listener?.onAdEvent(slotKey, code)
        continuation.resumeWith(Result.success(true))
    }

    fun reportRevenue(slotKey: String, eventType: String, revenue: Double) {
        val listener = adUnit.listener
        if (listener == null){
            return
        }
        var logMessage = StringBuilderJoinUtils.appendJoined("", "",
            StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(listener.adSession.buildKey()), slotKey), eventType)
            .append(StringDecryptor.decrypt("", "")).append(revenue).toString()
        Logger2.logDebug(Logger2.sdkLogTag, logMessage)

        AnalyticsReporter.trackAdRevenue(listener.adSession.config.business, listener.adSession.config.type.typeName, slotKey, listener.adSession.lastReason, listener.adSession.config.adPosition, eventType, revenue)
        // Revenue is scaled by 1000 for this report, so 0.0025 becomes 2.5, while trackAdRevenue
        // above receives the unscaled value.
        AnalyticsReporter.reportRevenue(revenue*1000, listener.adSession.config.adPosition, slotKey, eventType, listener.adSession.sessionId)
    }

    override fun onAdEvent(slotKey: String, errorCode: AdErrorCode) {
        val listener = adUnit.listener

        listener?.onAdEvent(slotKey, errorCode)
    }

    override fun onAdEvent() {
        val listener = adUnit.listener

        listener?.onAdEvent()
    }

    /**
     * Failure path with the same guard as the success overload, but loadAd returns false.
     */
    override fun onAdEvent(slotKey: String, errorCode: Int, code: Int) {
        // only the first load result resumes the coroutine
        if (resumed.element) return
        resumed.element = true

        val listener = adUnit.listener
        listener?.onAdEvent(slotKey, errorCode, code)
        continuation.resumeWith(Result.success(false))
    }

    fun onAdFinished(slotKey: String, result: Boolean) {
        val listener = adUnit.listener
        if (listener == null){
            return
        }
        var logMessage = StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(listener.adSession.buildKey()), slotKey)
            .append(StringDecryptor.decrypt("", "")).append(result).toString()
        Logger2.logDebug(Logger2.sdkLogTag, logMessage)
        val adSession = listener.adSession

        // The loader's expired flag is cleared and the caller is told the result before the next
        // load is requested.
        adSession.loader?.expired = false
        adSession.callback?.onAdResult(slotKey, result)

        // Asks the registry to load again for this ad type's name.
        AdLoaderRegistry.loadAds(listener.adSession.config.type.typeName)

        // Only interstitial, rewarded and splash lift the global block; other types leave it as it
        // is.
        when (listener.adSession.config.type){
            AdType.INTERSTITIAL, AdType.REWARDED, AdType.SPLASH -> {
                AdManager.adBlocked = false
            }
            else ->{

            }
        }
        when(slotKey){
            StringDecryptor.decrypt("", "") -> {
                SessionTracker.isForeground = false
            }
        }
        val key = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), slotKey)
        // Stores the finish time in seconds under a key built from the slot key, so 1234567 ms is
        // stored as 1234.
        KeyValueStore.putLong(key, System.currentTimeMillis() / 1000)
        // Rewarded and interstitial finishes also write the same seconds value under one fixed key
        // that both types share.
        when (listener.adSession.config.type){
            AdType.REWARDED,  AdType.INTERSTITIAL -> {
                val nativeKey = StringDecryptor.decrypt("", "")
                KeyValueStore.putLong(nativeKey, System.currentTimeMillis() / 1000)
            }
            else -> {
            }
        }
    }
}
