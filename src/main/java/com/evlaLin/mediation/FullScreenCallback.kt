/*
 * Relays the full-screen lifecycle of a rewarded ad to the config callback held by a shared
 * RewardedAdWrapper2, reading label, adUnitId, score and name from that wrapper. Dismissal and
 * failure to show both clear the wrapper's rewardedAd, so that ad object cannot be shown again.
 * Delayed reports are posted to the main looper, and their lambdas read the wrapper only when they
 * run, so they see any changes made in the meantime.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.UUID

class FullScreenCallback(val state: RewardedAdWrapper2) : FullScreenContentCallback() {
    override fun onAdClicked() {
        this@FullScreenCallback.state.config?.onAdEvent(
            this@FullScreenCallback.state.label,
            this@FullScreenCallback.state.adUnitId,
            this@FullScreenCallback.state.score
        )
    }

    override fun onAdDismissedFullScreenContent() {
        this@FullScreenCallback.state.rewardedAd = null
        if (this@FullScreenCallback.state.loaded) {
            this@FullScreenCallback.state.config?.onAdFinished(
                this@FullScreenCallback.state.label,
                true
            )
        } else {
            // When loaded is false, the report waits 300 ms and then re-reads loaded in
            // notifyDismissed, so a flag set during that window is reported as true.
            Handler(Looper.getMainLooper()).postDelayed(
                { notifyDismissed(this@FullScreenCallback.state) },
                300L
            )
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        this@FullScreenCallback.state.rewardedAd = null
        val callback: AdLoadCallback? = this@FullScreenCallback.state.config
        if (callback != null) {
            // The show failure is reported as error code 10_000_001, with a message built around
            // the ad error's code and message.
            callback.onAdEvent(
                this@FullScreenCallback.state.label, AdErrorCode.create(
                    10_000_001,
                    StringDecryptor.decrypt("", "") + adError.code + StringDecryptor.decrypt(
                        "",
                        ""
                    ) + adError.message + ""
                )
            )
        }
    }

    override fun onAdImpression() {
        // The impression report is deferred by 1000 ms, so a dismissal within that second can
        // arrive first.
        ThreadUtils.mainHandler.postDelayed({ notifyRevenue(this@FullScreenCallback.state) }, 1000)
    }


    private fun notifyDismissed(wrapper: RewardedAdWrapper2) {
        wrapper.config?.onAdFinished(wrapper.label, wrapper.loaded)
    }

    private fun notifyRevenue(wrapper: RewardedAdWrapper2) {
        val cb = wrapper.config
        if (cb != null) {
            val label = wrapper.label
            val adUnitId = wrapper.adUnitId
            val score = wrapper.score
            val currency = StringDecryptor.decrypt("", "")
            // A null wrapper name falls back to a fixed string, so the callback always receives a
            // non-null name.
            val name = wrapper.name ?: StringDecryptor.decrypt("", "")
            // A new random UUID is generated on every report, so each impression report carries
            // its own identifier.
            val uuid = UUID.randomUUID().toString()
            cb.onAdEvent(label, adUnitId, score, currency, name, uuid)
        }
    }
}
