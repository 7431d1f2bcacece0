/*
 * An interstitial loader that always reports itself ready and works through
 * PlayableInterstitialManager's shared state. setName stores the label and launches the playable.
 * load resets the manager's request, config and launch flag. loadWithConfig posts the load result
 * to the main thread.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

internal class InterstitialAdLoader : NativeAdBase() {
    override fun load() {
        val holder = PlayableInterstitialManager.currentRequest
        // The === identity check leaves the request alone when it belongs to another loader.
        if (holder != null && holder.loader === this) {
            PlayableInterstitialManager.currentRequest = null
            PlayableInterstitialManager.pendingConfig = null
            PlayableInterstitialManager.playableLaunched = false
        }
    }

    override fun loadWithConfig(placementId: String, callback: AdLoadCallback) {
        val loader = this
        ThreadUtils.runOnMainThread { notifyLoadResult(placementId, loader) }
    }

    override fun isReady(): Boolean = true

    override fun setName(name: String) {
        label = name
        val loader = this
        PlayableInterstitialManager.launchPlayable(loader)
    }

    companion object {
        fun notifyLoadResult(code: String, source: InterstitialAdLoader) {
            // A blank placement id logs a message and reports error code 30000001. Any other id
            // sends two events to config. The second carries the seconds elapsed since loadTime.
            if (code.isNotBlank()) {
                source.config?.onAdEvent()
                source.config?.onAdEvent(
                    StringDecryptor.decrypt("", ""),
                    AbstractAdAdapter.toSeconds(System.currentTimeMillis() - source.loadTime),
                )
            } else {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                source.config?.onAdEvent(StringDecryptor.decrypt("", ""), AdErrorCode.fromCode(30000001).code, 0)
            }
        }
    }
}
