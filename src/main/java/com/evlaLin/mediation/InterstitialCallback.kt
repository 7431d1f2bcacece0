/*
 * Relays the full-screen events of one shown interstitial to its wrapper's config, reading label,
 * adUnitId, score and name from the owner. Dismissal and show failure both clear
 * owner.interstitialAd, so isReady turns false and a new load is needed before the next show.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.UUID

class InterstitialCallback(val owner: InterstitialAdWrapper) : FullScreenContentCallback() {

    override fun onAdClicked() {
        owner.config?.onAdEvent(owner.label, owner.adUnitId, owner.score)
    }

    override fun onAdDismissedFullScreenContent() {
        owner.interstitialAd = null
        owner.config?.onAdFinished(owner.label, result = true)
    }

    override fun onAdFailedToShowFullScreenContent(e: AdError) {
        owner.interstitialAd = null
        val callback = owner.config
        if (callback != null) {
            // The message joins the SDK error code and message with StringDecryptor fragments. The
            // whole report is skipped when config is null.
            val errorCode = AdErrorCode.create(
                10000001,
                StringDecryptor.decrypt("", "") + e.code + StringDecryptor.decrypt("", "") + e.message + ""
            )
            callback.onAdEvent(owner.label, errorCode)
        }
    }

    override fun onAdImpression() {
        // The fields are read when the delayed block runs one second later, not at impression
        // time. A score set by a paid event within that second is therefore included. Each report
        // gets a fresh UUID.
        ThreadUtils.mainHandler.postDelayed(
            {
                owner.config?.onAdEvent(
                    owner.label,
                    owner.adUnitId,
                    owner.score,
                    StringDecryptor.decrypt("", ""),
                    owner.name ?: StringDecryptor.decrypt("", ""),
                    UUID.randomUUID().toString()
                )
            },
            1000L
        )
    }
}
